/*
 * Tests how strategies are created for new orgs, re-enabled and disabled, against one seed rebuilt
 * before each test. Types "0" and "3" are saved for business fields of the org and employee
 * business objects. Orgs 10 and 100000 start with enabled org and employee strategies, and org 30
 * with disabled ones. Each test calls one StrategyServiceHelper or StrategyHandleServiceHelper
 * method, reads strategies back by org or by id, and checks the operation names collected in
 * ServiceFactory.APP_LOGS.
 */
package kd.hr.hrcs.bussiness.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.log.api.AppLogInfo;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hrcs.common.constants.ManageStrategyConstants;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Strategies of new orgs, enabling and disabling them.
 */
class StrategyLifecycleTest {

    private static final long ORG_BO = ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_ORG;
    private static final long EMP_BO = ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_EMP;

    /**
     * Parent org 10 (struct R!P) and root org 100000 have strategies; org 20 (struct R!Q) has none;
     * org 30 has disabled ones. Field 301 has a strategy type "0", field 302 has none.
     */
    @BeforeEach
    void seed() {
        Seed.reset();
        // Type 1010 is type "0" of the org all-fields business field, and org 21's new strategy is
        // expected to take it as defstrategytype. Type 1050 is its employee counterpart.
        Seed.type(1010, Seed.field(ManageStrategyConstants.LONG_ALLFIELD_BUSSTYPE_ID_ORG, ORG_BO, 900), "0");
        // Field 301 is built twice with the same id; each Seed.field call returns a new unsaved
        // record.
        Seed.type(1020, Seed.field(301, ORG_BO, 901), "0");
        DynamicObject orgBizUnit = Seed.type(1030, Seed.field(301, ORG_BO, 901), "3");
        DynamicObject otherBizUnit = Seed.type(1040, Seed.field(302, ORG_BO, 902), "3");
        Seed.type(1050, Seed.field(ManageStrategyConstants.LONG_ALLFIELD_BUSSTYPE_ID_EMP, EMP_BO, 910), "0");
        Seed.type(1060, Seed.field(401, EMP_BO, 911), "0");
        DynamicObject empBizUnit = Seed.type(1070, Seed.field(401, EMP_BO, 911), "3");
        // Only orgs 10 and 20 get org and struct records; 100000 and 30 appear only as strategy
        // owners.
        Seed.save("haos_adminorghr", "id", 10L, "structnumber", "P", "iscurrentversion", "1");
        Seed.save("haos_adminorghr", "id", 20L, "structnumber", "Q", "iscurrentversion", "1");
        Seed.save("haos_adminorgstruct", "id", 1L, "adminorg", Seed.org(10), "structlongnumber", "R!P", "level", 2, "iscurrentversion", "1");
        Seed.save("haos_adminorgstruct", "id", 2L, "adminorg", Seed.org(20), "structlongnumber", "R!Q", "level", 2, "iscurrentversion", "1");
        // Org 10's org strategy has rows 11 and 12 for fields 301 and 302; its emp strategy has
        // one row, for field 401.
        Seed.strategy("org", 1, 10, 10, 10, 10, "1", orgBizUnit, otherBizUnit);
        Seed.strategy("emp", 2, 10, 10, 10, 10, "1", empBizUnit);
        Seed.strategy("org", 3, 100000, 100000, 100000, 100000, "1", orgBizUnit);
        Seed.strategy("emp", 4, 100000, 100000, 100000, 100000, "1", empBizUnit);
        Seed.strategy("org", 5, 30, 10, 10, 10, "0", orgBizUnit);
        Seed.strategy("emp", 6, 30, 10, 10, 10, "0", empBizUnit);
    }

    /**
     * An unsaved new org holding its id and a reference to its parent.
     */
    private static DynamicObject newOrg(long id, long parentId) {
        return Seed.record("haos_adminorghr", "id", id, "parent", Seed.org(parentId));
    }

    /**
     * Checks a freshly created strategy: enabled, hrbu also used as source org, inherited from the
     * parent, and exactly one enabled row with the given field and type.
     */
    private static void assertNewStrategy(DynamicObject strategy, long hrbu, long parent, long field, long type) {
        assertEquals("1", strategy.getString("enable"));
        assertEquals(hrbu, strategy.getLong("hrbu.id"));
        assertEquals(hrbu, strategy.getLong("sourceorg.id"));
        assertEquals(parent, strategy.getLong("inheritedorg.id"));
        List<DynamicObject> rows = strategy.getDynamicObjectCollection("entryentity");
        assertEquals(1, rows.size());
        assertEquals(field, rows.get(0).getLong("bussinessfield.id"));
        assertEquals(type, rows.get(0).getLong("entrydefstrategy.id"));
        assertEquals(hrbu, rows.get(0).getLong("entryhrbu.id"));
        assertEquals(parent, rows.get(0).getLong("entryinheritedorg.id"));
        assertEquals("1", rows.get(0).getString("entryenable"));
    }

    /**
     * Only the first row is checked; status must be "C" and change type "0".
     */
    private static void assertEnabled(String enable, DynamicObject... strategies) {
        for (DynamicObject strategy : strategies) {
            assertEquals(enable, strategy.getString("enable"));
            assertEquals("C", strategy.getString("status"));
            assertEquals(enable, strategy.getDynamicObjectCollection("entryentity").get(0).getString("entryenable"));
            assertEquals("0", strategy.getDynamicObjectCollection("entryentity").get(0).getString("entrychangetype"));
        }
    }

    private static List<String> logNames() {
        return ServiceFactory.APP_LOGS.stream().map(AppLogInfo::getOpName).collect(Collectors.toList());
    }

    @Test
    void newOrgsGetTheStrategiesOfTheirParentOrOfTheRoot() {
        // Org 11 sits under 10, which has strategies; org 21 sits under 20, which has none.
        StrategyServiceHelper.addStrategyByNewOrg(Arrays.asList(newOrg(11, 10), newOrg(21, 20)));

        // Org 11 gets a single row for field 301 with its type "0" (1020), because field 302 has
        // no type "0". hrbu and source are 10.
        assertNewStrategy(StrategyServiceHelper.getOrgStrategyByOrg(11L), 10, 10, 301, 1020);
        assertNewStrategy(StrategyServiceHelper.getEmpStrategyByOrg(11L), 10, 10, 401, 1060);
        // Without a strategy at parent 20, org 21 takes hrbu 100000 from the root strategy but
        // still inherits from 20.
        assertNewStrategy(StrategyServiceHelper.getOrgStrategyByOrg(21L), 100000, 20, 301, 1020);
        assertEquals(1010L, StrategyServiceHelper.getOrgStrategyByOrg(21L).getLong("defstrategytype.id"));
    }

    @Test
    void enablingReEnablesDisabledStrategiesAndCreatesMissingOnes() {
        // Org 30 is passed as a bare reference and has disabled strategies; org 11 is new and has
        // none.
        HRMServiceResult result = StrategyServiceHelper.enableOrgStrategyByOrg(Arrays.asList(Seed.org(30), newOrg(11, 10)));

        assertTrue(result.isSuccess());
        assertEnabled("1", StrategyServiceHelper.getOrgStrategyByOrg(30L), StrategyServiceHelper.getEmpStrategyByOrg(30L));
        assertNewStrategy(StrategyServiceHelper.getOrgStrategyByOrg(11L), 10, 10, 301, 1020);
        // Exactly two ORG_ENABLE logs, matching org 30's two strategies; creating org 11's
        // strategies writes no log here.
        assertEquals(Arrays.asList("ORG_ENABLE", "ORG_ENABLE"), logNames());
        // An empty list is refused with a failed result.
        assertFalse(StrategyServiceHelper.enableOrgStrategyByOrg(Collections.emptyList()).isSuccess());
    }

    @Test
    void enablingTwiceOnlyReEnables() {
        // This variant takes ids instead of records, and the new org 11 gets no strategy.
        assertTrue(StrategyServiceHelper.enableOrgStrategyByOrgTwice(Arrays.asList(30L, 11L)).isSuccess());

        assertEnabled("1", StrategyServiceHelper.getOrgStrategyByOrg(30L), StrategyServiceHelper.getEmpStrategyByOrg(30L));
        assertNull(StrategyServiceHelper.getOrgStrategyByOrg(11L));
        assertEquals(Arrays.asList("ORG_ENABLE", "ORG_ENABLE"), logNames());
        assertFalse(StrategyServiceHelper.enableOrgStrategyByOrgTwice(Collections.emptyList()).isSuccess());
    }

    @Test
    void doEnableReEnablesTheDisabledStrategiesOfTheOrgs() {
        // Takes a set of ids and returns nothing, so the effect is checked only through the stored
        // strategies and logs.
        StrategyHandleServiceHelper.doEnableOrgStrategy(Collections.singleton(30L));

        assertEnabled("1", StrategyServiceHelper.getOrgStrategyByOrg(30L), StrategyServiceHelper.getEmpStrategyByOrg(30L));
        assertEquals(Arrays.asList("ORG_ENABLE", "ORG_ENABLE"), logNames());
    }

    @Test
    void disablingDisablesTheEnabledStrategiesOfTheOrgs() {
        HRMServiceResult result = StrategyServiceHelper.disableStrategyByOrg(Arrays.asList(10L, 100000L));

        assertTrue(result.isSuccess());
        // By org, 10 no longer returns an org strategy after disabling; by id, all four strategies
        // still load with enable "0".
        assertNull(StrategyServiceHelper.getOrgStrategyByOrg(10L));
        assertEnabled("0", StrategyServiceHelper.getOrgStrategyByStrategyId(1L), StrategyServiceHelper.getEmpStrategyByStrategyId(2L),
                StrategyServiceHelper.getOrgStrategyByStrategyId(3L), StrategyServiceHelper.getEmpStrategyByStrategyId(4L));
        // One ORG_DISABLE log for each of the four strategies.
        assertEquals(Arrays.asList("ORG_DISABLE", "ORG_DISABLE", "ORG_DISABLE", "ORG_DISABLE"), logNames());
        String description = ServiceFactory.APP_LOGS.get(0).getOpDescription();
        // The values show as going from null, which appendChangedValues produces when the old
        // object is absent or is the same instance as the new one.
        assertTrue(description.contains(" enable null -> 0;") && description.contains(" entryenable null -> 0;"), description);
        // An empty list is a success that carries a message, while the enable methods fail on
        // empty input.
        HRMServiceResult empty = StrategyServiceHelper.disableStrategyByOrg(Collections.emptyList());
        assertTrue(empty.isSuccess());
        assertNotNull(empty.getMessage());
    }
}
