/*
 * Runs the look-ups of StrategyServiceHelper, and the org-level map of
 * StrategyHandleServiceHelper, against records that Seed lays down after Seed.reset in seed()
 * before each test. Each test calls helpers and compares the ids of the records they return, in
 * order, with ids worked out from the seeded orgs, strategies and rows. The row test saves changes
 * and reads them back. The structure test seeds its own records through Seed.save. Each test
 * therefore relies on seed() resetting the data first.
 */
package kd.hr.hrcs.bussiness.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hrcs.common.constants.ManageStrategyConstants;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Look-ups of strategies, strategy rows, strategy types and org structure.
 */
class StrategyLookupTest {

    /**
     * Business-object ids handed to Seed.field for the org field 301 and the emp field 401; the
     * type test also filters strategy types by EMP_BO.
     */
    private static final long ORG_BO = ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_ORG;
    private static final long EMP_BO = ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_EMP;

    /** Orgs 10 and 20: org strategies 1 (10), 2 (10, disabled), 3 (20); emp strategies 4 (10), 5 (20, disabled). */
    @BeforeEach
    void seed() {
        Seed.reset();
        // Types 1050 and 1060 carry number "3", while 1070 carries "0" on the same emp field 401
        // as 1060, so a look-up by field and number must tell 1060 and 1070 apart.
        DynamicObject orgType = Seed.type(1050, Seed.field(301, ORG_BO, 901), "3");
        DynamicObject empType = Seed.type(1060, Seed.field(401, EMP_BO, 911), "3");
        Seed.type(1070, Seed.field(401, EMP_BO, 911), "0");
        Seed.strategy("org", 1, 10, 10, 10, 10, "1", orgType);
        Seed.strategy("org", 2, 10, 10, 10, 10, "0", orgType);
        // Strategy 3 alone has 30 in its fourth argument, and the hrbu test expects hrbu 30 for
        // org 20.
        Seed.strategy("org", 3, 20, 30, 10, 10, "1", orgType);
        Seed.strategy("emp", 4, 10, 10, 10, 10, "1", empType);
        Seed.strategy("emp", 5, 20, 10, 10, 10, "0", empType);
    }

    /**
     * Compares the printed id arrays, so order counts and an empty record array matches a call
     * given no ids; records 1 and 3 print "[1, 3]".
     */
    private static void assertIds(DynamicObject[] records, long... ids) {
        assertEquals(Arrays.toString(ids), Arrays.toString(Stream.of(records).mapToLong(dy -> dy.getLong("id")).toArray()));
    }

    @Test
    void strategyLookUpsGiveEnabledStrategiesOfTheOrgsOrByEntryAndId() {
        // Strategy 2 on org 10 and strategy 5 on org 20 are disabled, so org 10 yields 1, orgs 10
        // and 20 yield 1 and 3, and the emp look-ups for both orgs yield only 4.
        assertEquals(1L, StrategyServiceHelper.getOrgStrategyByOrg(10L).getLong("id"));
        assertIds(StrategyServiceHelper.getOrgStrategyListByOrgIds(new Object[]{10L, 20L}), 1, 3);
        assertIds(StrategyServiceHelper.getOrgStrategyByOrgList(Arrays.asList(10L, 20L)), 1, 3);
        assertIds(StrategyServiceHelper.getOrgStrategyAllFieldsByOrgList(Arrays.asList(10L, 20L)), 1, 3);
        // The ...ByOrgTeamIdList loads are expected to skip the enable check: org 10 gives 1 and
        // the disabled 2, and orgs 10 and 20 give emp strategies 4 and the disabled 5.
        assertIds(StrategyServiceHelper.loadOrgStrategyByOrgTeamIdList(Collections.singleton(10L)), 1, 2);
        assertEquals(4L, StrategyServiceHelper.getEmpStrategyByOrg(10L).getLong("id"));
        assertIds(StrategyServiceHelper.getEmpStrategyByOrg(new Object[]{10L, 20L}), 4);
        assertIds(StrategyServiceHelper.getEmpStrategyByOrgList(Arrays.asList(10L, 20L)), 4);
        assertIds(StrategyServiceHelper.getEmpStrategyAllFieldsByOrgList(Arrays.asList(10L, 20L)), 4);
        assertIds(StrategyServiceHelper.loadEmpStrategyByOrgTeamIdList(new HashSet<>(Arrays.asList(10L, 20L))), 4, 5);
        // Look-ups by row or strategy id are expected to return disabled strategies too; the
        // assertions take rows 21 and 31 to belong to strategies 2 and 3, and row 51 to strategy
        // 5.
        assertIds(StrategyServiceHelper.getOrgStrategyByEntryId(Arrays.asList(21L, 31L)), 2, 3);
        assertIds(StrategyServiceHelper.getEmpStrategyByEntryId(Collections.singletonList(51L)), 5);
        assertEquals(2L, StrategyServiceHelper.getOrgStrategyByStrategyId(2L).getLong("id"));
        assertEquals(5L, StrategyServiceHelper.getEmpStrategyByStrategyId(5L).getLong("id"));

        // Nothing was seeded under 99, so single look-ups are expected to give null and list
        // look-ups an empty array.
        assertNull(StrategyServiceHelper.getOrgStrategyByOrg(99L));
        assertNull(StrategyServiceHelper.getEmpStrategyByOrg(99L));
        assertIds(StrategyServiceHelper.getOrgStrategyByOrgList(Collections.singletonList(99L)));
        assertIds(StrategyServiceHelper.getOrgStrategyByEntryId(Collections.singletonList(99L)));
        assertNull(StrategyServiceHelper.getEmpStrategyByStrategyId(99L));
    }

    @Test
    void strategyRowLookUpsAndSaves() {
        // Rows match on org and field together, and only enabled ones count: for org 10 and field
        // 301 that is row 11, not row 21 of the disabled strategy 2.
        assertIds(StrategyServiceHelper.getOrgStrategyEntryByOrgAndBussinessField(10L, 301L), 11);
        assertIds(StrategyServiceHelper.getOrgStrategyEntryByOrgListAndBussinessField(Arrays.asList(10L, 20L), 301L), 11, 31);
        // The source-org forms match a seeded column that holds 10 for every strategy and ignore
        // enable, so org 10 gives all org rows 11, 21 and 31 and both emp rows 41 and 51.
        assertIds(StrategyServiceHelper.getOrgStrategyEntryBySourceOrgListAndBussinessField(10L, 301L), 11, 21, 31);
        // Org 20's only emp strategy, 5, is disabled, so it has no rows, and the list form gives
        // row 41 alone.
        assertIds(StrategyServiceHelper.getEmpStrategyEntryByOrgAndBussinessField(20L, 401L));
        assertIds(StrategyServiceHelper.getEmpStrategyEntryByOrgListAndBussinessField(Arrays.asList(10L, 20L), 401L), 41);
        assertIds(StrategyServiceHelper.getEmpStrategyEntryBySourceOrgListAndBussinessField(10L, 401L), 41, 51);
        // Field 401 sits on the emp types, so the org rows have nothing for it.
        assertIds(StrategyServiceHelper.getOrgStrategyEntryByOrgAndBussinessField(10L, 401L));

        // Each change goes through a save helper and is read back: row 21's hrbu moves to org 77,
        // and row 41 is disabled.
        DynamicObject orgRow = StrategyServiceHelper.getOrgStrategyEntryById(Collections.singletonList(21L))[0];
        orgRow.set("hrbu", Seed.org(77));
        StrategyServiceHelper.saveOrgStrategyEntry(new DynamicObject[]{orgRow});
        DynamicObject empRow = StrategyServiceHelper.getEmpStrategyEntryById(Collections.singletonList(41L))[0];
        empRow.set("enable", "0");
        StrategyServiceHelper.saveEmpStrategyEntry(new DynamicObject[]{empRow});

        // hrbu.id reads 77 whether the saved hrbu is held as a record or as a bare id.
        assertEquals(77L, StrategyServiceHelper.getOrgStrategyEntryById(Collections.singletonList(21L))[0].getLong("hrbu.id"));
        // Row 41 was the only hit for org 10 and field 401 at the start, so an empty result here
        // shows the row's own enable value is checked.
        assertIds(StrategyServiceHelper.getEmpStrategyEntryByOrgAndBussinessField(10L, 401L));
    }

    @Test
    void strategyTypesByFieldTypeAndBusinessObject() {
        // Number "0" exists only on type 1070 of field 401, so field 301 with "0" gives null.
        // Number "3" on fields 301 and 401 gives 1050 and 1060, and the EMP_BO types with either
        // number give 1060 and 1070.
        assertEquals(1070L, StrategyServiceHelper.getStrategyTypeByBussinessfieldAndNumber(401L, "0").getLong("id"));
        assertNull(StrategyServiceHelper.getStrategyTypeByBussinessfieldAndNumber(301L, "0"));
        assertIds(StrategyServiceHelper.getStrategyByBussinessFieldAndStrategyType(Arrays.asList(301L, 401L), "3"), 1050, 1060);
        assertIds(StrategyServiceHelper.getAllOrgStrategyType(Collections.singletonList(EMP_BO), Arrays.asList("0", "3")), 1060, 1070);
    }

    @Test
    void orgStructureLookUpsReadCurrentVersions() {
        // Each kind is seeded in a current and a non-current version, and the list look-ups are
        // expected to keep only iscurrentversion "1": struct 1, and adminorg 10 for org type 7.
        Seed.save("haos_adminorgstruct", "id", 1L, "adminorg", Seed.org(10), "structlongnumber", "R!P", "iscurrentversion", "1");
        Seed.save("haos_adminorgstruct", "id", 2L, "adminorg", Seed.org(10), "structlongnumber", "P", "iscurrentversion", "0");
        Seed.save("haos_adminorghr", "id", 10L, "orgtype", 7L, "iscurrentversion", "1");
        Seed.save("haos_adminorghr", "id", 11L, "orgtype", 7L, "iscurrentversion", "0");
        // Org 20's structure row is disabled, so getOrgLevelMap is expected to map only org 10, to
        // its level 3.
        Seed.save("haos_adminorgstructure", "id", 1L, "orgteam", Seed.org(10), "level", 3, "enable", "1", "iscurrentversion", "1");
        Seed.save("haos_adminorgstructure", "id", 2L, "orgteam", Seed.org(20), "level", 2, "enable", "0", "iscurrentversion", "1");

        assertIds(StrategyServiceHelper.getStructOrgByOrgIdList(Arrays.asList(10L, 20L)), 1);
        assertIds(StrategyServiceHelper.getAdminOrgByAdminorgType(7L), 10);
        // The look-up by id is expected to return the non-current version 11 as well.
        assertEquals(11L, StrategyServiceHelper.getAdminOrgById(11L).getLong("id"));
        // Counts the open stub data sets before and after, so a data set left open by
        // getOrgLevelMap fails the next assertion.
        int open = DataSet.OPEN.size();
        assertEquals(Collections.singletonMap(10L, 3), StrategyHandleServiceHelper.getOrgLevelMap(new HashSet<>(Arrays.asList(10L, 20L))));
        assertEquals(open, DataSet.OPEN.size(), "getOrgLevelMap closes its data set");
    }

    @Test
    void hrbuFromStrategyIsTheEnabledRowOfTheOrgAndField() {
        // For org 20 and field 301 the enabled row is 31 of strategy 3, and the map gives type
        // "sourceentry", the row id and the hrbu record 30.
        Map<String, Object> orgHrbu = StrategyServiceHelper.getHRBUFromManageOrgStrategy(20L, 301L);
        assertEquals("sourceentry", orgHrbu.get("type"));
        assertEquals(31L, orgHrbu.get("id"));
        assertEquals(30L, ((DynamicObject) orgHrbu.get("hrbu")).getLong("id"));
        assertEquals(41L, StrategyServiceHelper.getHrbuFromManageEmpStrategy(10L, 1L, 401L, 1L).get("id"));
        // Org 20's only emp strategy, 5, is disabled, so an empty map comes back.
        assertTrue(StrategyServiceHelper.getHrbuFromManageEmpStrategy(20L, 1L, 401L, 1L).isEmpty());
    }
}
