/*
 * Tests three strategy changes against data saved through Seed. The first moves an org under a new
 * parent with handleJuniorAdminOrgStragyByParentOrgId. The second carries a new hrbu from an org's
 * strategy down to inheriting orgs and project teams with sysnSubOrgStrategy. The third copies
 * strategies when an org changes company with synStrategyAfterOrgChangedPassCompany. Every test
 * starts from emptied stores and reads results back through the StrategyServiceHelper getters. Two
 * tests break the seed on purpose and expect a failure or exception with nothing kept.
 */
package kd.hr.hrcs.bussiness.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hrcs.common.constants.ManageStrategyConstants;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Moving an org, carrying a change down, an org changing company.
 */
class StrategyChangeTest {

    private static final long ORG_BO = ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_ORG;

    @BeforeEach
    void reset() {
        // Runs before each test, so no test sees data or logs from another.
        Seed.reset();
    }

    /**
     * Keys rows by business field id; Collectors.toMap throws IllegalStateException if two rows
     * share a field, so this needs one row per field.
     */
    private static Map<Long, DynamicObject> rowsByField(DynamicObject strategy) {
        return strategy.getDynamicObjectCollection("entryentity").stream()
                .collect(Collectors.toMap(row -> row.getLong("bussinessfield.id"), Function.identity()));
    }

    /**
     * Compares the row's three entry references by id.
     */
    private static void assertRow(DynamicObject row, long hrbu, long sourceOrg, long inheritedOrg) {
        assertEquals(hrbu, row.getLong("entryhrbu.id"));
        assertEquals(sourceOrg, row.getLong("entrysourceorg.id"));
        assertEquals(inheritedOrg, row.getLong("entryinheritedorg.id"));
    }

    @Test
    void movedOrgTakesTheNewParentsStrategyAndPassesItDown() {
        DynamicObject field = Seed.field(301, ORG_BO, 901);
        DynamicObject sameParent = Seed.type(1050, field, "0");
        DynamicObject bizUnit = Seed.type(1060, field, "3");
        // Orgs 10 and 20 use type "3" with themselves as hrbu. Org 30 takes hrbu 10 from 10 with
        // type "0", and org 40 inherits from 30 with hrbu and source 10.
        Seed.strategy("org", 1, 10, 10, 10, 10, "1", bizUnit);
        Seed.strategy("org", 2, 20, 20, 20, 20, "1", bizUnit);
        Seed.strategy("org", 3, 30, 10, 10, 10, "1", sameParent);
        Seed.strategy("org", 4, 40, 10, 10, 30, "1", sameParent);

        // Moves org 30 under org 20.
        HRMServiceResult result = StrategyServiceHelper.handleJuniorAdminOrgStragyByParentOrgId(30L, 20L);

        assertTrue(result.isSuccess());
        DynamicObject moved = StrategyServiceHelper.getOrgStrategyByOrg(30L);
        // Org 30 now inherits from 20, and its row takes 20 as hrbu, source and inherited org.
        assertEquals(20L, moved.getLong("inheritedorg.id"));
        assertRow(moved.getDynamicObjectCollection("entryentity").get(0), 20, 20, 20);
        // Org 40 still inherits from 30, but its hrbu and source follow the chain to 20, and the
        // row is marked with change type "1".
        DynamicObject inheriting = StrategyServiceHelper.getOrgStrategyByOrg(40L).getDynamicObjectCollection("entryentity").get(0);
        assertRow(inheriting, 20, 20, 30);
        assertEquals("1", inheriting.getString("entrychangetype"));
    }

    @Test
    void movingAnOrgRollsBackAndFailsWhenTheChangeCannotBeCarriedDown() {
        DynamicObject field = Seed.field(301, ORG_BO, 901);
        Seed.strategy("org", 2, 20, 20, 20, 20, "1", Seed.type(1060, field, "3"));
        DynamicObject moved = Seed.strategy("org", 3, 30, 10, 10, 10, "1", Seed.type(1050, field, "0"));
        // The row's source becomes 99, an org with no strategy. Only the hrcs_orgstrategy record
        // is re-saved, so its hrcs_orgstrentry mirror keeps source 10.
        moved.getDynamicObjectCollection("entryentity").get(0).set("entrysourceorg", Seed.org(99));
        new HRBaseServiceHelper("hrcs_orgstrategy").save(new DynamicObject[]{moved});

        assertFalse(StrategyServiceHelper.handleJuniorAdminOrgStragyByParentOrgId(30L, 20L).isSuccess());

        // Nothing of the failed move remains: inherited org 10 and the row's 10, 99, 10 are as
        // saved.
        DynamicObject kept = StrategyServiceHelper.getOrgStrategyByOrg(30L);
        assertEquals(10L, kept.getLong("inheritedorg.id"));
        assertRow(kept.getDynamicObjectCollection("entryentity").get(0), 10, 99, 10);
    }

    @Test
    void hrbuChangeOfASourceOrgReachesInheritingOrgsAndProjectTeams() throws Exception {
        DynamicObject field = Seed.field(301, ORG_BO, 901);
        DynamicObject bizUnit = Seed.type(1060, field, "3");
        DynamicObject sameParent = Seed.type(1050, field, "0");
        // oldStrategy is the seeded org-10 object with hrbu 100; org 20 takes hrbu 100 from source
        // 10 with type "0".
        DynamicObject oldStrategy = Seed.strategy("org", 1, 10, 100, 10, 10, "1", bizUnit);
        Seed.strategy("org", 2, 20, 100, 10, 10, "1", sameParent);
        // Project entries are chained: 501 (team 600) inherits from org 10 and 502 (team 700) from
        // team 600, so only a walk that follows parent ids past the first level reaches 502.
        Seed.save("hrcs_projorgstrentry", "id", 501L, "parent", Seed.org(600), "hrbu", Seed.org(100),
                "inheritedorg", Seed.org(10), "bussinessfield", Seed.org(901));
        Seed.save("hrcs_projorgstrentry", "id", 502L, "parent", Seed.org(700), "hrbu", Seed.org(100),
                "inheritedorg", Seed.org(600), "bussinessfield", Seed.org(901));
        // Loads org 10's strategy and sets its row's hrbu to 200 in memory; this is the new state
        // passed with the old one.
        DynamicObject newStrategy = StrategyServiceHelper.getOrgStrategyByStrategyId(1L);
        newStrategy.getDynamicObjectCollection("entryentity").get(0).set("entryhrbu", Seed.org(200));

        StrategyServiceHelper.sysnSubOrgStrategy(oldStrategy, newStrategy, "org");

        DynamicObject child = StrategyServiceHelper.getOrgStrategyByOrg(20L);
        DynamicObject childRow = child.getDynamicObjectCollection("entryentity").get(0);
        // Org 20's row gets hrbu 200, while its source and inherited org stay 10.
        assertRow(childRow, 200, 10, 10);
        assertEquals("1", childRow.getString("entrychangetype"));
        // Formatting today as yyyy-MM-dd and parsing it back drops the time, so the row's
        // effective date is expected at day precision.
        Date today = HRDateTimeUtils.parseDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(today, childRow.getDate("entryeffdt"));
        assertEquals("1", child.getString("changetype"));
        // An empty filter array reads every project row, both 501 and 502.
        for (DynamicObject projRow : new HRBaseServiceHelper("hrcs_projorgstrentry").query("id,hrbu", new QFilter[0])) {
            assertEquals(200L, projRow.getLong("hrbu.id"), "project row " + projRow.getPkValue());
        }
        // Every log is INHERITEDORG_MODIFY. The first uses writeLog's "field old -> new;" form for
        // the hrbu change, and the second is expected under business object hrcs_projorgstrategy.
        assertTrue(ServiceFactory.APP_LOGS.stream().allMatch(log -> log.getOpName().equals("INHERITEDORG_MODIFY")));
        assertTrue(ServiceFactory.APP_LOGS.get(0).getOpDescription().contains("entryhrbu 100 -> 200"));
        assertEquals("hrcs_projorgstrategy", ServiceFactory.APP_LOGS.get(1).getBizObjID());
    }

    /** Old org 10 with strategies of every strategy type; the new org 50 lies under 40, in group 1. */
    private static Map<Long, DynamicObject> seedOrgChangingCompany(Date effectDate) {
        DynamicObject[] types = new DynamicObject[5];
        // Types 1010 to 1014 have strategy types "0" to "4", each on its own field, 301 to 305.
        for (int type = 0; type < 5; type++) {
            types[type] = Seed.type(1010 + type, Seed.field(301 + type, ORG_BO, 901 + type), String.valueOf(type));
        }
        // Type 1020 is a second type, "3", on field 305.
        Seed.type(1020, types[4].getDynamicObject("bussinessfield"), "3");
        // Org 10's org strategy has one row per type (rows 11 to 15), with hrbu and source 10 and
        // inherited org 5. Its emp strategy has a single row of type 1013.
        Seed.strategy("org", 1, 10, 10, 10, 5, "1", types);
        Seed.strategy("emp", 2, 10, 10, 10, 5, "1", types[3]);
        // Org 1 (G) and org 40 (G!P) go into the company tables, so the new parent 40 has org 1
        // above it.
        Seed.structOrg(1, 1010, "G", 1);
        Seed.structOrg(40, 1030, "G!P", 2);
        // Keyed by the old org 10; the record names the new org 50, its parent 40, its company 30
        // and the effective date.
        return Collections.singletonMap(10L, Seed.record("haos_adminorghr", "adminorg", Seed.org(50), "parent", Seed.org(40),
                "company", Seed.org(30), "effectdate", effectDate));
    }

    @Test
    void orgChangingCompanyGetsCopiesByStrategyTypeAndTheOldOnesAreDisabled() throws Exception {
        Date effectDate = HRDateTimeUtils.parseDate("2026-12-01");

        HRMServiceResult result = StrategyServiceHelper.synStrategyAfterOrgChangedPassCompany(
                Collections.singletonList(seedOrgChangingCompany(effectDate)));

        assertTrue(result.isSuccess());
        DynamicObject copy = StrategyServiceHelper.getOrgStrategyByOrg(50L);
        // The copy is a new strategy, not org 10's strategy 1 reassigned.
        assertTrue(copy.getLong("id") != 1L);
        assertEquals(effectDate, copy.getDate("effdt"));
        assertEquals(40L, copy.getLong("inheritedorg.id"));
        Map<Long, DynamicObject> rows = rowsByField(copy);
        // Rows follow their field's strategy type. "0" (301) gets parent 40, "1" (302) gets org 1,
        // "2" (303) gets company 30, and "3" and "4" (304, 305) get org 50 itself. hrbu stays 10
        // throughout.
        assertRow(rows.get(301L), 10, 40, 40);
        assertRow(rows.get(302L), 10, 1, 1);
        assertRow(rows.get(303L), 10, 30, 30);
        assertRow(rows.get(304L), 10, 50, 50);
        assertRow(rows.get(305L), 10, 50, 50);
        // Field 305's row moves from type 1014 ("4") to 1020, that field's type "3".
        assertEquals(1020L, rows.get(305L).getLong("entrydefstrategy.id"));
        assertEquals(50L, StrategyServiceHelper.getEmpStrategyByOrg(50L).getLong("inheritedorg.id"));
        // Both old strategies are disabled, header and row, with the new org's effective date.
        for (DynamicObject old : new DynamicObject[]{StrategyServiceHelper.getOrgStrategyByStrategyId(1L),
                StrategyServiceHelper.getEmpStrategyByStrategyId(2L)}) {
            assertEquals("0", old.getString("enable"));
            assertEquals(effectDate, old.getDate("effdt"));
            assertEquals("0", old.getDynamicObjectCollection("entryentity").get(0).getString("entryenable"));
        }
    }

    @Test
    void orgChangingCompanyRollsBackWhenACopyFailsAndRefusesAnEmptyList() throws Exception {
        Map<Long, DynamicObject> goodMap = seedOrgChangingCompany(new Date());
        // Org 60's strategy is saved without defstrategytype, so copying it is expected to throw.
        DynamicObject broken = Seed.strategy("org", 3, 60, 60, 60, 60, "1", Seed.type(1030, Seed.field(310, ORG_BO, 910), "3"));
        broken.set("defstrategytype", null);
        new HRBaseServiceHelper("hrcs_orgstrategy").save(new DynamicObject[]{broken});
        Map<Long, DynamicObject> brokenMap = Collections.singletonMap(60L, Seed.record("haos_adminorghr", "adminorg", Seed.org(61)));

        // goodMap comes first, so the assertions below check that its work is undone when the
        // second map throws.
        assertThrows(RuntimeException.class,
                () -> StrategyServiceHelper.synStrategyAfterOrgChangedPassCompany(Arrays.asList(goodMap, brokenMap)));

        assertNull(StrategyServiceHelper.getOrgStrategyByOrg(50L));
        assertNull(StrategyServiceHelper.getEmpStrategyByOrg(50L));
        assertEquals("1", StrategyServiceHelper.getOrgStrategyByOrg(10L).getString("enable"));
        // An empty list returns a failed result instead of throwing.
        assertFalse(StrategyServiceHelper.synStrategyAfterOrgChangedPassCompany(Collections.emptyList()).isSuccess());
    }
}
