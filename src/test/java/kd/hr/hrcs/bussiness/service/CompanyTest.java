/*
 * Checks the two company lookups of StrategyServiceHelper against six orgs that Seed.structOrg
 * writes to the company SQL tables. Each org has a standard type, a struct long number of
 * '!'-separated segments, and a level. Seeding runs once for the class because no test writes
 * data.
 */
package kd.hr.hrcs.bussiness.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import kd.bos.dataentity.entity.DynamicObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The company of an org, by its SQL on route "hr".
 */
class CompanyTest {

    @BeforeAll
    static void seed() {
        // Clears stores and tables first; the in-memory H2 database keeps its rows across
        // connections (DB_CLOSE_DELAY=-1), so earlier data would otherwise remain.
        Seed.reset();
        Seed.structOrg(1, 1010, "G", 1);
        Seed.structOrg(2, 1020, "G!C", 2);
        Seed.structOrg(3, 1030, "G!C!D", 3);
        Seed.structOrg(4, 1020, "G!C!D!E", 4);
        Seed.structOrg(5, 1030, "X", 1);
        Seed.structOrg(6, 1020, "GG", 1);
    }

    /**
     * Maps a null company to a null id, so assertEquals and assertNull can compare the result
     * directly.
     */
    private static Long id(DynamicObject company) {
        return company == null ? null : company.getLong("id");
    }

    @Test
    void companyIsTheNearestCompanyOrGroup() {
        // Org 3 (G!C!D, type 1030) resolves to org 2 (G!C, type 1020), and org 4 (type 1020)
        // resolves to itself. With true, org 3 resolves to org 1, the root G.
        assertEquals(2L, id(StrategyServiceHelper.getCompanyByAdminOrgId(3, false)));
        assertEquals(4L, id(StrategyServiceHelper.getCompanyByAdminOrgId(4, false)));
        assertEquals(1L, id(StrategyServiceHelper.getCompanyByAdminOrgId(3, true)));
        // Org 5 (X) has nothing above it. For org 6 (GG) the test expects G not to count as an
        // ancestor, even though "G" is a text prefix of "GG".
        assertNull(StrategyServiceHelper.getCompanyByAdminOrgId(5, false));
        assertNull(StrategyServiceHelper.getCompanyByAdminOrgId(6, true));
    }

    @Test
    void onlyCompanySkipsTheOrgItselfUnlessIncluded() {
        // Without the flag, org 4's own type 1020 is skipped and org 2 is returned; with true, 4
        // itself is returned. Org 2 has no company above it, and org 5 has none even when it is
        // included.
        assertEquals(2L, id(StrategyServiceHelper.getOnlyCompanyByAdminOrgId(3, false)));
        assertEquals(2L, id(StrategyServiceHelper.getOnlyCompanyByAdminOrgId(4, false)));
        assertEquals(4L, id(StrategyServiceHelper.getOnlyCompanyByAdminOrgId(4, true)));
        assertNull(StrategyServiceHelper.getOnlyCompanyByAdminOrgId(2, false));
        assertNull(StrategyServiceHelper.getOnlyCompanyByAdminOrgId(5, true));
    }
}
