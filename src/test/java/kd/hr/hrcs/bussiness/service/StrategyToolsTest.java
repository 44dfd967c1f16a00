/*
 * Tests the StrategyServiceHelper calls that go beyond look-ups: running the algorithm class that
 * a type's classname names, stamping change types onto strategy rows, the one-click init guarded
 * by the page cache, and writing operation logs. Each test starts from Seed.reset. Logs are read
 * back from ServiceFactory.APP_LOGS in the order they were written. The init test shares one map
 * between the page cache the helper reads and the init it starts, so what one init writes decides
 * how the next click goes.
 */
package kd.hr.hrcs.bussiness.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.service.ServiceFactory;
import kd.hr.hrcs.bussiness.strategy.InitStrategyService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Strategy algorithm, history, one-click init and the operation log.
 */
class StrategyToolsTest {

    /** A strategy algorithm as the type's classname names it: each org's own id as its hrbu. */
    public static class OwnOrgAlgorithm {

        /**
         * The helper is expected to call this and return its map. The hrbu text joins the org id,
         * objectType and isAllField, so org 2 with "emp" and true gives "2emptrue", which shows
         * every argument was passed through.
         */
        public Map<Long, Map<String, Object>> setResultMap(DynamicObject strategyType, List<Long> orgIds, String objectType, Boolean isAllField) {
            Map<Long, Map<String, Object>> result = new HashMap<>();
            orgIds.forEach(orgId -> result.put(orgId, Collections.singletonMap("hrbu", orgId + objectType + isAllField)));
            return result;
        }
    }

    @BeforeEach
    void reset() {
        Seed.reset();
    }

    @Test
    void strategyAlgorithmIsTheClassTheTypeNames() {
        // The type carries only a classname; the helper is expected to load OwnOrgAlgorithm by
        // that name and give one entry per org.
        DynamicObject type = Seed.record("hrcs_strategy", "classname", OwnOrgAlgorithm.class.getName());
        Map<Long, Map<String, Object>> result = StrategyServiceHelper.getHrbuByStrategyType(type, Arrays.asList(1L, 2L), "emp", true);
        assertEquals("2emptrue", result.get(2L).get("hrbu"));
        assertEquals(2, result.size());

        // No classname gives an empty map, while a class that does not exist, or one without
        // setResultMap such as String, gives null.
        assertTrue(StrategyServiceHelper.getHrbuByStrategyType(Seed.record("hrcs_strategy"), Arrays.asList(1L), "emp", true).isEmpty());
        type.set("classname", "kd.hr.hrcs.NoSuchAlgorithm");
        assertNull(StrategyServiceHelper.getHrbuByStrategyType(type, Arrays.asList(1L), "emp", true));
        type.set("classname", String.class.getName());
        assertNull(StrategyServiceHelper.getHrbuByStrategyType(type, Arrays.asList(1L), "emp", true));
    }

    @Test
    void historyStampsEveryRowAndSavesTheLogOnlyWhenAsked() {
        DynamicObject type = Seed.type(1050, Seed.field(301, 1, 901), "3");
        DynamicObject[] orgStrategies = {Seed.strategy("org", 1, 10, 10, 10, 10, "1", type, type),
                Seed.strategy("org", 2, 20, 10, 10, 10, "1", type)};
        DynamicObject[] empStrategies = {Seed.strategy("emp", 3, 10, 10, 10, 10, "1", type)};

        // The add calls are expected to stamp rows without logging, so APP_LOGS stays empty; the
        // save calls with "2" then stamp and log.
        StrategyServiceHelper.addOrgStrategyHisByList(orgStrategies, "1");
        StrategyServiceHelper.addEmpStrategyHisByList(empStrategies, "1");
        assertTrue(ServiceFactory.APP_LOGS.isEmpty());
        StrategyServiceHelper.saveEmpStrategyHisByList(empStrategies, "2");
        StrategyServiceHelper.saveOrgStrategyHisByList(orgStrategies, "2");

        // Every row of both org strategies must read "2", not only the first row.
        for (DynamicObject strategy : StrategyServiceHelper.getOrgStrategyByOrgList(Arrays.asList(10L, 20L))) {
            strategy.getDynamicObjectCollection("entryentity").forEach(row -> assertEquals("2", row.getString("entrychangetype")));
        }
        assertEquals("2", StrategyServiceHelper.getEmpStrategyByOrg(10L).getDynamicObjectCollection("entryentity").get(0).getString("entrychangetype"));
        // Three logs in all, and the emp save ran first, so log 0 is its own.
        assertEquals(3, ServiceFactory.APP_LOGS.size());
        assertEquals("USER_NEW", ServiceFactory.APP_LOGS.get(0).getOpName());
        assertEquals("hrcs_empstrategy", ServiceFactory.APP_LOGS.get(0).getBizObjID());
        // "null -> 2" shows the log compares with the stored row, which the add calls with "1"
        // left unchanged.
        assertTrue(ServiceFactory.APP_LOGS.get(0).getOpDescription().contains(" entrychangetype null -> 2;"));
    }

    /** A list form: the notices it shows. */
    private static final class ListView implements IFormView {

        /**
         * Kept in the order shown, because the init test compares the whole list.
         */
        private final List<String> notices = new ArrayList<>();

        @Override
        public void showSuccessNotification(String message, int duration) {
            notices.add(message);
        }

        /**
         * Does nothing, since only the notices are checked.
         */
        @Override
        public void sendFormAction(IFormView view) {
        }
    }

    /** An init that marks its run in the page cache, and clears the mark when it finishes at once. */
    private static InitStrategyService init(Map<String, String> cache, boolean finishes, List<String> started) {
        // The page cache passed in is ignored; the test reads the same map through cache::get. The
        // value "done" or "doing" under InitOrgStrategyService is what the next click is expected
        // to see.
        return new InitStrategyService() {
            @Override
            public void setPageCache(IPageCache pageCache) {
            }

            @Override
            public void initStrategy() {
                started.add("InitOrgStrategyService");
                cache.put("InitOrgStrategyService", finishes ? "done" : "doing");
            }
        };
    }

    @Test
    void oneClickInitRefusesWhileAnInitRunsElseStartsAndTellsItsState() {
        Map<String, String> cache = new HashMap<>();
        List<String> started = new ArrayList<>();
        ListView view = new ListView();

        // Click 1's init finishes, giving the completion notice. Click 2's init stays "doing",
        // giving the started notice. Click 3 finds "doing" and refuses, so only two inits start.
        StrategyServiceHelper.itemClickInitStrategy(view, cache::get, init(cache, true, started));
        StrategyServiceHelper.itemClickInitStrategy(view, cache::get, init(cache, false, started));
        assertTrue(StrategyServiceHelper.checkIsStrategyIniting(cache::get));
        StrategyServiceHelper.itemClickInitStrategy(view, cache::get, init(cache, true, started));
        cache.clear();
        // A "doing" under InitEmpStrategyService alone also makes click 4 refuse.
        cache.put("InitEmpStrategyService", "doing");
        StrategyServiceHelper.itemClickInitStrategy(view, cache::get, init(cache, true, started));

        assertEquals(Arrays.asList("初始化完成！", "已启动初始化，请 10 分钟后查看列表！",
                "已有员工或组织管理关系策略初始化中，请 10 分钟后重试或查看列表！",
                "已有员工或组织管理关系策略初始化中，请 10 分钟后重试或查看列表！"), view.notices);
        assertEquals(2, started.size());
        cache.clear();
        // With the cache empty, no init counts as running.
        assertFalse(StrategyServiceHelper.checkIsStrategyIniting(cache::get));
    }

    @Test
    void operationLogHasTheExceptionsMessageOrTheDefaultText() {
        // The exception's message becomes the description, and one without a message gets the
        // default text. The app id is "hrcs" because the stub AppMetadataCache uses the number as
        // the id, and the user is 1, the fixed user of the stub RequestContext.
        StrategyServiceHelper.writeOperationLog("initStrategy", new IllegalStateException("no hrbu"), "hrcs_orgstrategy");
        StrategyServiceHelper.writeOperationLog("initStrategy", new IllegalStateException(), "hrcs_empstrategy");

        AppLogInfo log = ServiceFactory.APP_LOGS.get(0);
        assertEquals("initStrategy", log.getOpName());
        assertEquals("no hrbu", log.getOpDescription());
        assertEquals("hrcs_orgstrategy", log.getBizObjID());
        assertEquals("hrcs", log.getBizAppID());
        assertEquals(1L, log.getUserID());
        assertEquals("程序错误，请查看monitor日志。", ServiceFactory.APP_LOGS.get(1).getOpDescription());
    }
}
