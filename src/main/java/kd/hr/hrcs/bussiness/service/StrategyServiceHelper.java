/*
 * Static helpers that read and write organization and employee management strategies. These are
 * headers in hrcs_orgstrategy and hrcs_empstrategy with their entryentity rows, plus the
 * standalone entry entities and the strategy type records in hrcs_strategy. Most readers filter on
 * orgteam and enable = "1" and return DynamicObject arrays. Writers stamp entry fields such as
 * entrychangetype or entryenable and then save through the shared HRBaseServiceHelper constants.
 * The enable, re-enable, re-parent and company-sync operations open a TX.required() handle, hand
 * the per-record rules to StrategyHandleServiceHelper, and report through an HRMServiceResult.
 * sysnSubOrgStrategy pushes a source strategy's new hrbu values to inheriting strategies and then
 * to project-team entries, and a change log compares the results with a deep-copied before-image
 * on a pool thread.
 */
package kd.hr.hrcs.bussiness.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.dao.factory.HRBaseDaoFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrcs.bussiness.strategy.InitStrategyService;
import kd.hr.hrcs.bussiness.strategy.StrategyApiServiceHelper;
import kd.hr.hrcs.common.constants.ManageStrategyConstants;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 组织及员工管理策略的业务逻辑
 */
public class StrategyServiceHelper {

    /**
     * Shared helper for employee strategy headers; public, so code outside this class can query or
     * save through the same instance, as the save methods below do.
     */
    public static final HRBaseServiceHelper EMP_STRATEGY_HELPER = new HRBaseServiceHelper("hrcs_empstrategy");
    public static final HRBaseServiceHelper ORG_STRATEGY_HELPER = new HRBaseServiceHelper("hrcs_orgstrategy");

    /**
     * Select list for strategy headers together with their entryentity rows; the header lookups by
     * org, entry id and strategy id read through it, so any header or entry field a caller reads
     * from those results has to be listed here.
     */
    public static final String STRATEGYBYORGS_QUERY_STR = "id, orgteam, inheritedorg, hrbu, sourceorg, strategytype, status, enable,effdt, effectivedate,changetype, modifytime, modifier, entryentity.id,entryentity.entryhrbu,entryentity.entryinheritedorg, entryentity.entryenable,entryentity.entryorgteam,entryentity.bussinessfield, entryentity.strategyentrytype,entryentity.entrysourceorg, entryeffdt, entryentity.entrydefstrategy, defstrategytype,entryentity.entrychangetype";
    /**
     * Flat field list without entryentity prefixes, used for the standalone entry entities
     * hrcs_orgstrentry and hrcs_empstrentry and for hrcs_strategy records.
     */
    public static final String STRATEGYENTRY_QUERY_STR = "orgteam, strategy, inheritedorg, hrbu, classname,sourceorg, strategytype, enable, effdt, modifytime, modifier, bussinessfield, strategyentrytype";

    /**
     * Wider select list read only by the two AllFields lookups; it adds audit and master fields
     * and entry fields such as entryleffdt, sourceentry and entrystrategy that the narrower list
     * omits.
     */
    public static final String STRATEGYBYORGS_ALL_FEILDS = "id, number,name,status,creator,modifier,enable,createtime,modifytime,masterid,disabler,disabledate,index,issyspreset," +
            "simplename,description,inheritedorg,effdt,defstrategytype,leffdt,sourceorg,hrbu,orgteam,inittype,changetype,effectivedate,entryentity.id,entryentity.entryhrbu," +
            "entryentity.entryinheritedorg,entryentity.entryenable,entryentity.entryorgteam,entryentity.bussinessfield,entryentity.strategyentrytype,entryentity.entrysourceorg, " +
            "entryentity.entryeffdt,entryentity.entrydefstrategy, entryentity.defstrategytype,entryentity.entrychangetype,entryentity.entryleffdt,entryentity.sourceentry,entryentity.entrystrategy";


    protected static final List<Long> ORG_STRATEGY_BIZ_TYPE_LIST =  Arrays.asList(1050L,1010L,1020L,1030L,1040L,1380L,1390L,1400L,1410L,1420L,1430L,1440L,1450L,1460L,1980L
        ,1060L,1120L,1180L,1240L,1300L,1360L,1070L,1080L,1090L,1100L,1110L,1120L,1470L,1480L,1490L,1500L,1510L,1520L,1530L,1540L,1550L,1560L,1130L,1140L
        ,1150L,1160L,1170L,1180L,1570L,1580L,1590L,1600L,1610L,1620L,1630L,1640L,1650L,1660L);

    private static final Log LOGGER = LogFactory.getLog(StrategyServiceHelper.class);
    /**
     * Helpers for the standalone entry entities, which the lookups below match by orgteam,
     * sourceorg, entry id or business field id.
     */
    private static final HRBaseServiceHelper EMP_STRATEGY_ENTRY_HELPER = new HRBaseServiceHelper("hrcs_empstrentry");
    private static final HRBaseServiceHelper ORG_STRATEGY_ENTRY_HELPER = new HRBaseServiceHelper("hrcs_orgstrentry");
    /**
     * Admin org structure and admin org entities; both lookups that use them restrict to
     * iscurrentversion = "1".
     */
    private static final HRBaseServiceHelper ADMIN_ORG_STRUCT_HELPER = new HRBaseServiceHelper("haos_adminorgstruct");
    private static final HRBaseServiceHelper ADMIN_ORG_HELPER = new HRBaseServiceHelper("haos_adminorghr");
    private static final HRBaseServiceHelper STRATEGY_HELPER = new HRBaseServiceHelper("hrcs_strategy");

    /**
     * Route used by the raw SQL in the two company lookups; both queries read haos tables through
     * it.
     */
    private static final DBRoute DB_ROUTE_HAOS = new DBRoute("hr");
    /**
     * Property paths shared by the propagation code: header-entry properties use prefixed names
     * such as entryenable and entrychangetype, while standalone entries use plain ones.
     */
    private static final String FIELD_BUSSINESSFIELD_ID = "bussinessfield.id";
    private static final String FIELD_ORGTEAM_ID = "orgteam.id";
    private static final String FIELD_ENTRYENTITY = "entryentity";
    private static final String FIELD_ENTRY_ENABLE = "entryenable";
    private static final String FIELD_ENTRY_CHANGE_TYPE = "entrychangetype";
    /**
     * Keys into the map returned by StrategyHandleServiceHelper.getStrategyTypeMap, selecting the
     * employee and organization type lists in addStrategyByNewOrg.
     */
    private static final String KEY_EMP_SAME_PARENT = "empSameParent";
    private static final String KEY_ORG_SAME_PARENT = "orgSameParent";

    /**
     * 通过 orgteam 获取员工策略
     *
     * @param orgId 组织id
     * @return 已启用的员工策略
     */
    public static DynamicObject getEmpStrategyByOrg(Object orgId) {
        // Because of the enable filter, an org whose strategy exists but is disabled gets nothing
        // back here.
        QFilter orgFilter = new QFilter("orgteam", "=", orgId);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return EMP_STRATEGY_HELPER.queryOne(STRATEGYBYORGS_QUERY_STR, new QFilter[]{orgFilter, enableFilter});
    }

    /**
     * Array overload with the same enable = "1" rule; the result can hold one header for each org
     * in orgIds.
     */
    public static DynamicObject[] getEmpStrategyByOrg(Object[] orgIds) {
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return EMP_STRATEGY_HELPER.query(STRATEGYBYORGS_QUERY_STR, new QFilter[]{orgFilter, enableFilter});
    }

    /**
     * 通过 orgteam 获取组织策略
     *
     * @param orgId 组织id
     * @return 已启用的组织策略
     */
    public static DynamicObject getOrgStrategyByOrg(Object orgId) {
        QFilter orgFilter = new QFilter("orgteam", "=", orgId);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return ORG_STRATEGY_HELPER.queryOne(STRATEGYBYORGS_QUERY_STR, new QFilter[]{orgFilter, enableFilter});
    }


    public static DynamicObject[] getOrgStrategyListByOrgIds(Object[] orgIds) {
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return ORG_STRATEGY_HELPER.query(STRATEGYBYORGS_QUERY_STR, new QFilter[]{orgFilter, enableFilter});
    }

    /**
     * 查询单个组织的组织策略
     *
     * @param orgId            组织id
     * @param bussinessFieldId 业务字段id
     * @return 已启用的组织策略分录
     */
    public static DynamicObject[] getOrgStrategyEntryByOrgAndBussinessField(Object orgId, Object bussinessFieldId) {
        // Reads the standalone org entry entity rather than a header's entryentity, filtering by
        // org, business field id and enable = "1", so the result is empty when the field has no
        // enabled entry for that org.
        QFilter orgFilter = new QFilter("orgteam", "=", orgId);
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        QFilter enableFilter = new QFilter("enable", "=", "1");

        return ORG_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{orgFilter, bussinessFieldFilter, enableFilter});
    }

    /**
     * Employee counterpart of the method above, reading hrcs_empstrentry with the same three
     * filters.
     */
    public static DynamicObject[] getEmpStrategyEntryByOrgAndBussinessField(Object orgId, Object bussinessFieldId) {
        QFilter orgFilter = new QFilter("orgteam", "=", orgId);
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        QFilter enableFilter = new QFilter("enable", "=", "1");

        return EMP_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{orgFilter, bussinessFieldFilter, enableFilter});
    }

    /**
     * 组织id的列表下的员工策略,仅在启用状态之下
     *
     * @param orgIds 组织id列表
     * @return DynamicObject[]
     */
    public static DynamicObject[] getEmpStrategyByOrgList(final List<Long> orgIds) {
        // Same filter pair as getEmpStrategyByOrg(Object[]), taking a List instead of an array.
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return EMP_STRATEGY_HELPER.query(STRATEGYBYORGS_QUERY_STR, new QFilter[]{orgFilter, enableFilter});
    }


    /**
     * 按分录id获取组织策略
     *
     * @param entryIds 分录id列表
     * @return DynamicObject[]
     */
    public static DynamicObject[] getOrgStrategyByEntryId(List<Long> entryIds) {
        // No enable filter: a header is matched through any of its entry ids whatever its state,
        // so disabled strategies come back too.
        QFilter entryFilter = new QFilter("entryentity.id", "in", entryIds);
        return ORG_STRATEGY_HELPER.query(STRATEGYBYORGS_QUERY_STR, new QFilter[]{entryFilter});
    }

    /**
     * 按分录id获取员工策略
     *
     * @param entryIds 分录id列表
     * @return DynamicObject[]
     */
    public static DynamicObject[] getEmpStrategyByEntryId(List<Long> entryIds) {
        // Employee counterpart of getOrgStrategyByEntryId, also without an enable filter.
        QFilter entryFilter = new QFilter("entryentity.id", "in", entryIds);
        return EMP_STRATEGY_HELPER.query(STRATEGYBYORGS_QUERY_STR, new QFilter[]{entryFilter});
    }

    /**
     * 组织id的列表下的组织策略,仅在启用状态之下
     *
     * @param orgIds 组织id列表
     * @return DynamicObject[]
     */
    public static DynamicObject[] getOrgStrategyByOrgList(final List<Long> orgIds) {
        // Used by the re-parent and disable flows below; disabled strategies are excluded, so they
        // are neither updated nor disabled again.
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return ORG_STRATEGY_HELPER.query(STRATEGYBYORGS_QUERY_STR, new QFilter[]{orgFilter, enableFilter});
    }

    /**
     * 获取组织id列表下针对字段的员工管理策略, 仅已启用的
     *
     * @param orgIds           组织id列表
     * @param bussinessFieldId 业务字段id
     * @return DynamicObject[]
     */
    public static DynamicObject[] getEmpStrategyEntryByOrgListAndBussinessField(final List<Long> orgIds, Object bussinessFieldId) {
        // Filters the standalone employee entries by org list, one business field id and enable =
        // "1".
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return EMP_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{orgFilter, bussinessFieldFilter, enableFilter});
    }

    /**
     * 获取组织id列表下针对字段的组织管理策略, 仅已启用的
     *
     * @param orgIds           组织id列表
     * @param bussinessFieldId 业务字段id
     * @return DynamicObject[]
     */
    public static DynamicObject[] getOrgStrategyEntryByOrgListAndBussinessField(List<Long> orgIds, Object bussinessFieldId) {
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return ORG_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{orgFilter, bussinessFieldFilter, enableFilter});
    }


    public static DynamicObject[] getStructOrgByOrgIdList(final List<Long> adminOrgIdList) {

        // Returns only current-version structure rows for the given admin orgs, reading adminorg,
        // parentorg and structlongnumber.
        QFilter orgFilter = new QFilter("adminorg", "in", adminOrgIdList);
        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
        return ADMIN_ORG_STRUCT_HELPER.query("adminorg,parentorg,structlongnumber", new QFilter[]{orgFilter, currentFilter});
    }

    public static DynamicObject[] getAdminOrgByAdminorgType(Long adminorgTypeId) {

        // Matches current-version admin orgs by a single org type id.
        QFilter orgFilter = new QFilter("orgtype", "=", adminorgTypeId);
        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
        return ADMIN_ORG_HELPER.query("id,name,number,masterid,structnumber", new QFilter[]{orgFilter, currentFilter});
    }

    public static DynamicObject getAdminOrgById(Object orgId) {
        // Loads one admin org by primary key with a fixed select list that includes parent,
        // orgtype and company.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorghr");
        String selectFields = "id, name, number, parent, orgtype, company";
        return serviceHelper.queryOne(selectFields, orgId);
    }


    /**
     * 按行政组织id向上查找最近的公司（或集团）
     *
     * @param adminOrgId 行政组织id
     * @param onlyGroup  是否只查找集团
     */
    public static DynamicObject getCompanyByAdminOrgId(long adminOrgId, boolean onlyGroup) {

        // The self-join on fstructlongnumber pairs the org's structure row with every structure
        // row whose long number, followed by '!', starts it, or equals it. For A!B!C that matches
        // A!B!C, A!B and A. The type filter keeps only standard type ids 1020 or 1010, and
        // ordering by flevel descending puts the deepest match first.
        String sql = "select adminorgstruct.fid,adminorgstructtypestd.fid "
                + "from t_haos_adminorg adminorg "
                + "inner join t_haos_adminstruct adminstruct "
                + "on adminorg.fid = adminstruct.fadminorgid "
                + "inner join t_haos_adminstruct struct "
                + "on (charindex(concat(struct.fstructlongnumber,'!'), adminstruct.fstructlongnumber) = 1  or struct.fstructlongnumber = adminstruct.fstructlongnumber) "
                + "inner join t_haos_adminorg adminorgstruct "
                + "on struct.fadminorgid = adminorgstruct.fid "
                + "inner join t_haos_adminorgtype adminorgstructtype "
                + "on adminorgstruct.fadminorgtypeid = adminorgstructtype.fid "
                + "inner join t_haos_adminorgtypestd adminorgstructtypestd "
                + "on TO_INTEGER(adminorgstructtype.fadminorgtypestdid) = adminorgstructtypestd.fid "
                + "where adminorg.fid = ? and (adminorgstructtypestd.fid = 1020 " +
                "or adminorgstructtypestd.fid = 1010) and adminorg.fiscurrentversion = '1' and struct.fiscurrentversion = '1' and adminstruct.fiscurrentversion = '1' order by struct.flevel desc ";

        // The handler stops at the first accepted row, so the list holds at most one id: the
        // deepest accepted ancestor or the org itself.
        List<Long> companyList = HRDBUtil.query(DB_ROUTE_HAOS, sql, new Object[]{adminOrgId}, new ResultSetHandler<List<Long>>() {
            @Override
            public List<Long> handle(ResultSet rs) throws SQLException {
                List<Long> list = new ArrayList<>();
                while (rs.next()) {
                    if (addIdToList(onlyGroup, rs, list)) {
                        break;
                    }
                }
                return list;
            }

            // With onlyGroup false any row passes, because the SQL already limits the types to
            // 1020 or 1010, so the first row wins. With onlyGroup true, 1020 rows are skipped
            // until a 1010 row appears. Example: rows (level 3, 1020) then (level 1, 1010) give
            // the level 3 id for false and the level 1 id for true.
            private boolean addIdToList(boolean onlyGroup, ResultSet rs, List<Long> list) throws SQLException {
                boolean result = false;
                if (onlyGroup) {
                    if (rs.getLong(2) == 1010L) {
                        list.add(rs.getLong(1));
                        result = true;
                    }
                } else if (rs.getLong(2) == 1020L || rs.getLong(2) == 1010L) {
                    list.add(rs.getLong(1));
                    result = true;
                }
                return result;
            }
        });
        // When no ancestor matches, the method logs an error and returns null, so callers must
        // null-check.
        if (companyList.size() == 0) {
            LOGGER.error("getCompanyByAdminOrgId() result is empty.");
            return null;
        }
        long companyId = companyList.get(0);
        // Loads the full admin org record by the found id; that record can still be null, which
        // the log line below allows for.
        DynamicObject companyDy = HRBaseDaoFactory.getInstance("haos_adminorghr").queryOne(companyId);
        LOGGER.info("getCompanyByAdminOrgId() companyDy:{},companyId:{},adminOrgId:{},onlyGroup:{}", companyDy == null ? null : companyDy.getLong("id"), companyId, adminOrgId, onlyGroup);
        return companyDy;
    }

    public static DynamicObject getOnlyCompanyByAdminOrgId(long adminOrgId, boolean includeOwn) {

        // Same upward walk as getCompanyByAdminOrgId, limited to type 1020. Here the
        // current-version conditions sit in the ON clause of an inner join, which filters the same
        // way a WHERE clause would.
        String sql = "select adminorgstruct.fid,adminorgstructtypestd.fid "
                + "from t_haos_adminorg adminorg "
                + "inner join t_haos_adminstruct adminstruct "
                + "on adminorg.fid = adminstruct.fadminorgid "
                + "inner join t_haos_adminstruct struct "
                + "on (charindex(concat(struct.fstructlongnumber,'!'), adminstruct.fstructlongnumber) = 1  or struct.fstructlongnumber = adminstruct.fstructlongnumber) "
                + "inner join t_haos_adminorg adminorgstruct "
                + "on struct.fadminorgid = adminorgstruct.fid "
                + "inner join t_haos_adminorgtype adminorgstructtype "
                + "on adminorgstruct.fadminorgtypeid = adminorgstructtype.fid "
                + "inner join t_haos_adminorgtypestd adminorgstructtypestd "
                + "on adminorgstructtype.fadminorgtypestdid = adminorgstructtypestd.fid "
                + "and adminorg.fiscurrentversion = '1' and struct.fiscurrentversion = '1' and adminstruct.fiscurrentversion = '1' "
                + "where adminorg.fid = ? and adminorgstructtypestd.fid = 1020 order by struct.flevel desc ";

        List<Long> companyList = HRDBUtil.query(DB_ROUTE_HAOS, sql, new Object[]{adminOrgId}, rs -> {
            List<Long> list = new ArrayList<>();
            while (rs.next()) {
                // With includeOwn false, the row for the org itself is skipped, so an org of type
                // 1020 returns its nearest 1020 ancestor instead. Example: org 7 (1020) under org
                // 3 (1020) gives 7 with includeOwn true and 3 with false.
                if (rs.getLong(2) == 1020L && (includeOwn || rs.getLong(1) != adminOrgId)) {
                    list.add(rs.getLong(1));
                    break;
                }
            }
            return list;
        });

        if (companyList.size() == 0) {
            LOGGER.error("getOnlyCompanyByAdminOrgId() result is empty.");
            return null;
        }
        long companyId = companyList.get(0);
        DynamicObject companyDy = HRBaseDaoFactory.getInstance("haos_adminorghr").queryOne(companyId);
        LOGGER.info("getOnlyCompanyByAdminOrgId() companyDy:{},companyId:{},adminOrgId:{}", companyDy == null ? null : companyDy.getLong("id"), companyId, adminOrgId);
        return companyDy;
    }


    /**
     * 获取策略算法结果并封装为可用的内容
     *
     * @param strategyTypeDy 策略类型dy
     * @param orgIdList      组织id list
     * @param objectType     对象类型
     * @param isAllField     是否全部字段
     * @return Map<Long, Map < String, Object>>
     */
    public static Map<Long, Map<String, Object>> getHrbuByStrategyType(DynamicObject strategyTypeDy, List<Long> orgIdList, String objectType, boolean isAllField) {
        // An empty classname yields an empty map rather than null, so callers can iterate the
        // result without a check.
        Map<Long, Map<String, Object>> resultMap = new HashMap<>();
        String clazzNameStr = strategyTypeDy.getString("classname");
        if (HRStringUtils.isEmpty(clazzNameStr)) {
            return resultMap;
        }

        // Delegates to StrategyHandleServiceHelper.invokeStrategyType with the class name read
        // from the strategy type record; its map replaces the empty default.
        resultMap = StrategyHandleServiceHelper.invokeStrategyType(clazzNameStr, strategyTypeDy, orgIdList, objectType, isAllField);
        LOGGER.info("============= getHrbuByStrategyType() resultMap:{}", resultMap);
        return resultMap;
    }

    /**
     * 记录历史策略并保存
     * 组织策略
     *
     * @param strategyDys    策略列表
     * @param hisChangeType  变更类型
     */
    public static void addOrgStrategyHisByList(DynamicObject[] strategyDys, String hisChangeType) {

        // Stamps hisChangeType on every entryentity row of every header, then saves all headers in
        // one call; unlike saveOrgStrategyHisByList, no change log is written.
        for (DynamicObject dyc : strategyDys) {
            DynamicObjectCollection dynamicObjectCollection = dyc.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            for (DynamicObject entDy : dynamicObjectCollection) {
                entDy.set(FIELD_ENTRY_CHANGE_TYPE, hisChangeType);
            }
        }
        ORG_STRATEGY_HELPER.save(strategyDys);
    }

    /**
     * 记录历史策略并保存，同时写日志
     * 组织策略
     *
     * @param strategyDys    策略列表
     * @param hisChangeType  变更类型
     */
    public static void saveOrgStrategyHisByList(DynamicObject[] strategyDys, String hisChangeType) {

        // Same stamping and single save as addOrgStrategyHisByList; the difference is the log
        // submitted afterwards.
        for (DynamicObject dyc : strategyDys) {
            DynamicObjectCollection dynamicObjectCollection = dyc.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            for (DynamicObject entDy : dynamicObjectCollection) {
                entDy.set(FIELD_ENTRY_CHANGE_TYPE, hisChangeType);
            }
        }
        ORG_STRATEGY_HELPER.save(strategyDys);
        // The log task runs on a pool thread after the save has returned. The same array is passed
        // as both the new and the old image, tagged USER_NEW.
        ThreadPools.executeOnce(
                "kd.hr.hrcs.bussiness.service.ProjStrategyServiceHelper.saveOrgStrategyHisByList",
                () -> StrategyLogServiceHelper.writeLog(
                        strategyDys,strategyDys, StrategyLogServiceHelper.StrategyLogEnum.USER_NEW, false));
    }

    /**
     * 记录历史策略并保存
     * 员工策略
     *
     * @param strategyDys    策略列表
     * @param hisChangeType  变更类型
     */
    public static void addEmpStrategyHisByList(DynamicObject[] strategyDys, String hisChangeType) {

        // Employee counterpart of addOrgStrategyHisByList: stamp every entry row, then one save,
        // with no log.
        for (DynamicObject dyc : strategyDys) {
            DynamicObjectCollection dynamicObjectCollection = dyc.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            for (DynamicObject entDy : dynamicObjectCollection) {
                entDy.set(FIELD_ENTRY_CHANGE_TYPE, hisChangeType);
            }
        }
        EMP_STRATEGY_HELPER.save(strategyDys);
    }

    /**
     * 记录历史策略并保存，同时写日志
     * 员工策略
     *
     * @param strategyDys    策略列表
     * @param hisChangeType  变更类型
     */
    public static void saveEmpStrategyHisByList(DynamicObject[] strategyDys, String hisChangeType) {

        // Employee counterpart of saveOrgStrategyHisByList; the save happens before the
        // asynchronous log is submitted.
        for (DynamicObject dyc : strategyDys) {
            DynamicObjectCollection dynamicObjectCollection = dyc.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            for (DynamicObject entDy : dynamicObjectCollection) {
                entDy.set(FIELD_ENTRY_CHANGE_TYPE, hisChangeType);
            }
        }
        EMP_STRATEGY_HELPER.save(strategyDys);
        ThreadPools.executeOnce(
                "kd.hr.hrcs.bussiness.service.ProjStrategyServiceHelper.saveEmpStrategyHisByList",
                () -> StrategyLogServiceHelper.writeLog(strategyDys, strategyDys,
                        StrategyLogServiceHelper.StrategyLogEnum.USER_NEW, false));
    }

    /**
     * 获取员工业务单元 from empstrentry
     *
     * @param orgId          组织id
     * @param bussinessField 业务字段id
     * @return 业务单元结果
     */
    public static Map<String, Object> getHrbuFromManageEmpStrategy(Long orgId, Long personId, Long bussinessField, Long perGroupId) {
        // The filter comes from StrategyHandleServiceHelper.queryEnableAndDefEntryByBussinessField
        // for this org and field. The matching standalone employee entries are turned into the
        // hrbu result map by getHrbuReturnMap.
        QFilter filter = StrategyHandleServiceHelper.queryEnableAndDefEntryByBussinessField(orgId, bussinessField);

        DynamicObject[] strategyEntryDys = EMP_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{filter});
        return StrategyHandleServiceHelper.getHrbuReturnMap(strategyEntryDys, bussinessField);
    }

    /**
     * 获取组织业务单元 from orgstrentry
     *
     * @param orgId          组织id
     * @param bussinessField 业务字段id
     * @return 业务单元结果
     */
    public static Map<String, Object> getHRBUFromManageOrgStrategy(Long orgId, Long bussinessField) {
        // Org counterpart of the method above, reading hrcs_orgstrentry with the same filter
        // builder and result mapping.
        QFilter filter = StrategyHandleServiceHelper.queryEnableAndDefEntryByBussinessField(orgId, bussinessField);

        DynamicObject[] strategyEntryDys = ORG_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{filter});
        return StrategyHandleServiceHelper.getHrbuReturnMap(strategyEntryDys, bussinessField);
    }


    /**
     * 获取所用策略明细
     *
     * @param bussinessFieldIds 业务字段id列表
     * @param strategyType      策略类型
     * @return 策略明细
     */
    public static DynamicObject[] getStrategyByBussinessFieldAndStrategyType(List<Long> bussinessFieldIds, String strategyType) {
        // Matches hrcs_strategy records whose business field is any of the ids and whose strategy
        // type equals one value.
        QFilter bussinessFieldFilter = new QFilter("bussinessfield", "in", bussinessFieldIds);
        QFilter strategyTypeFilter = new QFilter("strategytype", "=", strategyType);
        return STRATEGY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{bussinessFieldFilter, strategyTypeFilter});
    }

    /**
     * 获取组织策略
     *
     * @param ids 分录id列表
     * @return 组织策略分录
     */
    public static DynamicObject[] getOrgStrategyEntryById(List<Object> ids) {
        // Lookup by entry primary key, without an enable filter.
        QFilter idFilter = new QFilter("id", "in", ids);
        return ORG_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{idFilter});
    }

    /**
     * 获取员工策略
     *
     * @param ids 分录id列表
     * @return 员工策略分录
     */
    public static DynamicObject[] getEmpStrategyEntryById(List<Object> ids) {
        // Employee counterpart of getOrgStrategyEntryById, also without an enable filter.
        QFilter idFilter = new QFilter("id", "in", ids);
        return EMP_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{idFilter});
    }

    /**
     * 保存组织策略
     * @param strategyEntrys strategyEntrys
     */
    public static void saveOrgStrategyEntry(DynamicObject[] strategyEntrys) {
        ORG_STRATEGY_ENTRY_HELPER.save(strategyEntrys);
    }

    /**
     * 保存员工策略
     *
     * @param strategyEntrys strategyEntrys
     */
    public static void saveEmpStrategyEntry(DynamicObject[] strategyEntrys) {
        EMP_STRATEGY_ENTRY_HELPER.save(strategyEntrys);
    }

    /**
     * 获取模板员工策略
     *
     * @param sourceOrgId      源组织id
     * @param bussinessFieldId 业务字段id
     * @return DynamicObject[]
     */
    public static DynamicObject[] getEmpStrategyEntryBySourceOrgListAndBussinessField(Object sourceOrgId, Object bussinessFieldId) {
        // Matches entries recorded with the given source org and business field; there is no
        // enable filter, so disabled entries are included.
        QFilter sourceOrgFilter = new QFilter("sourceorg", "=", sourceOrgId);
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        return EMP_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{sourceOrgFilter, bussinessFieldFilter});
    }

    /**
     * 获取模板组织策略
     *
     * @param sourceOrgId      源组织id
     * @param bussinessFieldId 业务字段id
     * @return DynamicObject[]
     */
    public static DynamicObject[] getOrgStrategyEntryBySourceOrgListAndBussinessField(Object sourceOrgId, Object bussinessFieldId) {
        QFilter sourceOrgFilter = new QFilter("sourceorg", "=", sourceOrgId);
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        return ORG_STRATEGY_ENTRY_HELPER.query(STRATEGYENTRY_QUERY_STR, new QFilter[]{sourceOrgFilter, bussinessFieldFilter});
    }

    /**
     * 获取业务对象所有策略
     * @param bussinessObjectIds 业务对象id列表
     * @param strategyTypes 策略类型列表
     * @return 策略类型
     */
    public static DynamicObject[] getAllOrgStrategyType(List<Long> bussinessObjectIds, List<String> strategyTypes) {
        // Filters through bussinessfield.bussinessobject.id, so it returns a type record for every
        // field of any listed business object whose strategy type is in the list. Only
        // bussinessfield and strategytype are read.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_strategy");
        QFilter filter = new QFilter("bussinessfield.bussinessobject.id", "in", bussinessObjectIds);
        QFilter strategyTypeFilter = new QFilter("strategytype", "in", strategyTypes);
        return helper.query("bussinessfield,strategytype", new QFilter[]{filter,strategyTypeFilter});
    }

    /**
     * Linear scan that returns the first record whose business field id equals allFieldId, or null
     * when none does. The Long argument is unboxed for the comparison, so a null allFieldId would
     * throw.
     */
    private static DynamicObject getAllFieldStrategy(Long allFieldId,List<DynamicObject> strategyList) {
        for (DynamicObject dy: strategyList) {
            long bussinessFieldId = dy.getLong("bussinessfield.id");
            if (allFieldId == bussinessFieldId){
                return dy;
            }
        }
        return null;
    }

    /**
     * 启用组织的组织策略
     * 已有策略的组织重新启用，没有策略的组织按父级新增策略
     * @param orgDyList 组织列表
     * @return 处理结果
     */
    public static HRMServiceResult enableOrgStrategyByOrg(List<DynamicObject> orgDyList) {
        // A null or empty list returns a failed result before any query or transaction is opened.
        HRMServiceResult result = StrategyApiServiceHelper.getResult();
        if (CollectionUtils.isEmpty(orgDyList)) {
            result.setSuccess(false);
            result.setMessage("enableOrgStrategyByOrg() orgDyList is empty.");
            LOGGER.info(result.getMessage());
            return result;
        }

        // The handle is closed in finally on every path, and the catch marks rollback before
        // rethrowing, so enables and inserts from earlier batches are undone together.
        TXHandle txHandle = TX.required();
        try {
            List<Long> adminOrgIds = orgDyList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
            LOGGER.info("enableOrgStrategyByOrg() adminOrgIds:{}",adminOrgIds);

            HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_orgstrategy");
            QFilter filter = new QFilter("orgteam.id", "in", adminOrgIds);
            // All strategies for these orgs are read regardless of enable, so an org with a
            // disabled strategy counts as already having one; it is re-enabled rather than given a
            // new one.
            DynamicObject[] hasSetOrgStrategyList = helper.query("id,orgteam,enable", new QFilter[]{filter});

            // Arrays.asList wraps the query result, so this branch runs only when at least one
            // strategy was found.
            if (!CollectionUtils.isEmpty(Arrays.asList(hasSetOrgStrategyList))) {
                Set<Long> hasSetStrategyAdminOrgIds = Stream.of(hasSetOrgStrategyList).map(dy -> dy.getLong("orgteam.id")).collect(Collectors.toSet());
                LOGGER.info("enableOrgStrategyByOrg() hasSetStrategyAdminOrgIds:{}",hasSetStrategyAdminOrgIds);

                List<DynamicObject> hasAdminOrgList = orgDyList.stream().filter(dy -> hasSetStrategyAdminOrgIds.contains(dy.getLong("id"))).collect(Collectors.toList());
                StrategyHandleServiceHelper.enableOrgStrategy(hasAdminOrgList);

                // orgDyList is narrowed to orgs with no strategy at all, and only those are passed
                // on to creation below.
                orgDyList = orgDyList.stream().filter(dy -> !hasSetStrategyAdminOrgIds.contains(dy.getLong("id"))).collect(Collectors.toList());
            }

            if (!CollectionUtils.isEmpty(orgDyList)) {
                LOGGER.info("enableOrgStrategyByOrg() need to add new StrategyList:{}",orgDyList.stream().map(dy->dy.getLong("id")).collect(Collectors.toList()));
                // Number of 500-org batches, rounded up. Example: 1201 orgs give 1201/500 + 1 = 3
                // batches of 500, 500 and 201, while exactly 1000 give 2.
                int size = orgDyList.size() % 500 == 0 ? (orgDyList.size() / 500) : (orgDyList.size() / 500 + 1);

                for (int index = 0; index < size; index++) {
                    // skip and limit slice out each batch in turn; every batch runs inside the
                    // same transaction handle.
                    addStrategyByNewOrg(orgDyList.stream().skip(index * 500).limit(500).collect(Collectors.toList()));
                }
            }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            LOGGER.error("enableOrgStrategyByOrg() error:{}",e.getMessage());
            txHandle.markRollback();
            // Because the exception is rethrown, the caller sees the exception rather than the
            // result filled in just above.
            throw e;
        } finally {
            txHandle.close();
        }

        return result;
    }

    /**
     * 重新启用已有组织策略的组织
     * @param adminOrgIds 行政组织id列表
     * @return 处理结果
     */
    public static HRMServiceResult enableOrgStrategyByOrgTwice(List<Long> adminOrgIds) {
        HRMServiceResult result = StrategyApiServiceHelper.getResult();
        if (CollectionUtils.isEmpty(adminOrgIds)) {
            result.setSuccess(false);
            result.setMessage("enableOrgStrategyByOrgTwice() adminOrgIds is empty.");
            LOGGER.info(result.getMessage());
            return result;
        }

        LOGGER.info("enableOrgStrategyByOrgTwice() adminOrgIds:{}",adminOrgIds);

        TXHandle txHandle = TX.required();
        try {

            HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_orgstrategy");
            QFilter filter = new QFilter("orgteam.id", "in", adminOrgIds);
            DynamicObject[] hasSetOrgStrategyList = helper.query("id,orgteam,enable", new QFilter[]{filter});

            // Only orgs that already have a strategy, enabled or not, are passed on. Orgs without
            // one are ignored here, whereas enableOrgStrategyByOrg would create a strategy for
            // them.
            if (!ObjectUtils.isEmpty(hasSetOrgStrategyList)) {
                Set<Long> hasSetStrategyAdminOrgIds = Arrays.stream(hasSetOrgStrategyList).map(dy -> dy.getLong("orgteam.id")).collect(Collectors.toSet());
                StrategyHandleServiceHelper.doEnableOrgStrategy(hasSetStrategyAdminOrgIds);
            }else {
                // The success flag is not changed on this path; only the message records that no
                // strategy was found.
                result.setMessage("enableOrgStrategyByOrgTwice() hasSetOrgStrategyList is empty.");
            }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            LOGGER.error("enableOrgStrategyByOrgTwice() error:{}",e.getMessage());
            txHandle.markRollback();
            throw e;
        } finally {
            txHandle.close();
        }

        LOGGER.info("enableOrgStrategyByOrgTwice() result:{}",result.getMessage());
        return result;
    }



    /**
     * Creates strategies for orgs that have none, deriving them from their parents' strategies.
     * Only strategy type "0" records of the business objects from initBussinessObjectIdList serve
     * as templates.
     */
    public static void addStrategyByNewOrg(List<DynamicObject> orgDyList) {
        LOGGER.info("StrategyServiceHelper.addStrategyByNewOrg(),orgDyList size:{}", orgDyList.size());
        //初始化业务对象id
        //初始化所有启用的组织及人员的员工策略类型
        List<Long> bussinessObjectIds = StrategyHandleServiceHelper.initBussinessObjectIdList();
        List<String> strategyTypes = new ArrayList<>();
        strategyTypes.add("0");
        DynamicObject[] allStrategyType = getAllOrgStrategyType(bussinessObjectIds,strategyTypes);
        Map<String, List<DynamicObject>> strategyTypeMap = StrategyHandleServiceHelper.getStrategyTypeMap(allStrategyType);

        long userId = UserServiceHelper.getCurrentUserId();
        //同一个父下的组织分为一组
        MultiValueMap<Long, DynamicObject> parentIdMap = new LinkedMultiValueMap<>();
        // LinkedMultiValueMap groups orgs by parent.id in first-seen order, so orgs sharing a
        // parent land in one list.
        orgDyList.forEach(dy -> parentIdMap.add(dy.getLong("parent.id"), dy));
        // parentHrbuMap is filled by diffEachStrategy as an out-parameter; if it stays empty, no
        // strategy is created at all.
        Map<Long, DynamicObject> parentHrbuMap = Maps.newHashMapWithExpectedSize(orgDyList.size());
        //找出父级中各策略不相同的组织
        StrategyHandleServiceHelper.diffEachStrategy(parentIdMap,parentHrbuMap);

        if (parentHrbuMap.size() != 0) {
            // The parent id list is built fresh here and handed to both save methods; each of them
            // appends 100000 to it before querying.
            List<Long> parentOrgList = new ArrayList<>(parentIdMap.keySet());
            // Employee strategies are created before organization strategies, each from its own
            // type list picked by the KEY_ constants.
            saveEmpParentNotInHrbuStrategy(EMP_STRATEGY_HELPER, orgDyList, userId, parentOrgList, parentHrbuMap, strategyTypeMap.get(KEY_EMP_SAME_PARENT));
            saveOrgParentNotInHrbuStrategy(ORG_STRATEGY_HELPER, orgDyList, userId, parentOrgList, parentHrbuMap, strategyTypeMap.get(KEY_ORG_SAME_PARENT));
        }
    }

    public static void saveEmpParentNotInHrbuStrategy(HRBaseServiceHelper serviceHelper,List<DynamicObject> orgDyList,long userId, List<Long> parentOrgList,
                                                      Map<Long, DynamicObject> parentHrbuMap,List<DynamicObject> bussinessTypeList) {
        // Appends the fixed id 100000 to the caller's list so its strategies are read along with
        // the parents'. The list passed in must therefore accept add.
        parentOrgList.add(100000L);
        DynamicObject[] empStrategyDys = StrategyServiceHelper.getEmpStrategyByOrgList(parentOrgList);
        // Parent strategies are matched to orgs by
        // StrategyHandleServiceHelper.getParentStrategyMap; only the key set is logged.
        Map<Long, DynamicObject> parentStrategyMap = StrategyHandleServiceHelper.getParentStrategyMap(empStrategyDys, parentHrbuMap);
        LOGGER.info("StrategyServiceHelper.saveEmpParentNotInHrbuStrategy() parentStrategyMap:{}",parentStrategyMap.keySet());

        // The type record whose business field id equals
        // ManageStrategyConstants.LONG_ALLFIELD_BUSSTYPE_ID_EMP is passed separately. It is null
        // when the type list lacks it, and a null list would throw in the scan.
        DynamicObject allFieldDy = getAllFieldStrategy(ManageStrategyConstants.LONG_ALLFIELD_BUSSTYPE_ID_EMP,bussinessTypeList);
        DynamicObjectCollection strategyColl = StrategyHandleServiceHelper.saveParentNotInHrbuStrategy(serviceHelper, orgDyList, userId, parentStrategyMap,bussinessTypeList,allFieldDy);
        // The collection is copied into an array because save takes DynamicObject[]. The save
        // always goes through EMP_STRATEGY_HELPER, while the serviceHelper argument only reaches
        // saveParentNotInHrbuStrategy.
        DynamicObject[] dys = new DynamicObject[strategyColl.size()];
        int index = 0;
        for (DynamicObject dynamicObject : strategyColl) {
            dys[index++] = dynamicObject;
        }
        StrategyServiceHelper.EMP_STRATEGY_HELPER.save(dys);
    }

    public static void saveOrgParentNotInHrbuStrategy(HRBaseServiceHelper serviceHelper,List<DynamicObject> parentNotInHrbuOrgList,long userId, List<Long> parentOrgList,
                                                      Map<Long, DynamicObject> parentNotInHrbuMap,List<DynamicObject> bussinessTypeList) {
        // Same mutation as in the employee method: the fixed id is added to the caller's list
        // before the enabled org strategies are queried.
        parentOrgList.add(100000L);
        DynamicObject[] orgStrategyDys = StrategyServiceHelper.getOrgStrategyByOrgList(parentOrgList);
        Map<Long, DynamicObject> parentStrategyMap = StrategyHandleServiceHelper.getParentStrategyMap(orgStrategyDys, parentNotInHrbuMap);

        // Picks the org all-field type record via LONG_ALLFIELD_BUSSTYPE_ID_ORG; the built
        // collection is then copied into an array and saved through ORG_STRATEGY_HELPER.
        DynamicObject allFieldDy = getAllFieldStrategy(ManageStrategyConstants.LONG_ALLFIELD_BUSSTYPE_ID_ORG,bussinessTypeList);
        DynamicObjectCollection strategyColl = StrategyHandleServiceHelper.saveParentNotInHrbuStrategy(serviceHelper, parentNotInHrbuOrgList, userId, parentStrategyMap,bussinessTypeList,allFieldDy);
        DynamicObject[] dys = new DynamicObject[strategyColl.size()];
        int index = 0;
        for (DynamicObject dynamicObject : strategyColl) {
            dys[index++] = dynamicObject;
        }
        StrategyServiceHelper.ORG_STRATEGY_HELPER.save(dys);
    }

    /**
     * 获取员工策略
     * @param id 策略id
     * @return 员工策略
     */
    public static DynamicObject getEmpStrategyByStrategyId(Long id) {
        QFilter filter = new QFilter("id","=",id);
        return EMP_STRATEGY_HELPER.queryOne(StrategyServiceHelper.STRATEGYBYORGS_QUERY_STR, new QFilter[]{filter});
    }

    /**
     * 获取组织策略
     * @param id 策略id
     * @return 组织策略
     */
    public static DynamicObject getOrgStrategyByStrategyId(Long id) {
        QFilter filter = new QFilter("id","=",id);
        return ORG_STRATEGY_HELPER.queryOne(StrategyServiceHelper.STRATEGYBYORGS_QUERY_STR, new QFilter[]{filter});
    }

    /**
     * 下级组织切换上级组织，按上级组织的策略更新下级组织的组织及员工策略
     * @param orgTeamId 下级组织id
     * @param parentOrgteamId 上级组织id
     * @return 处理结果
     */
    public static HRMServiceResult handleJuniorAdminOrgStragyByParentOrgId(Long orgTeamId, Long parentOrgteamId) {
        HRMServiceResult result = StrategyApiServiceHelper.getResult();

        LOGGER.info("handleJuniorAdminOrgStragyByParentOrgId() orgTeamId:{},parentOrgteamId:{}",orgTeamId,parentOrgteamId);

        TXHandle txHandle = TX.required();
        try {

            // Org strategies are handled first, then employee strategies. In each case
            // getStrategyUpList compares the child's enabled headers with the new parent's enabled
            // headers, and the batch update applies the result to orgTeamId.
            DynamicObject[] orgstrategyList = getOrgStrategyByOrgList(Collections.singletonList(orgTeamId));
            DynamicObject[] parentOrgStrategyList = getOrgStrategyByOrgList(Collections.singletonList(parentOrgteamId));
            List<DynamicObject> keepOrgStrategyUpList = StrategyHandleServiceHelper.getStrategyUpList(orgstrategyList, parentOrgStrategyList);
            StrategyHandleServiceHelper.batchUpdateOrgStrategy(keepOrgStrategyUpList, orgTeamId);

            DynamicObject[] parentEmpStrategyByOrgList = getEmpStrategyByOrgList(Collections.singletonList(parentOrgteamId));
            DynamicObject[] empStrategyList = getEmpStrategyByOrgList(Collections.singletonList(orgTeamId));
            List<DynamicObject> empStrategyUpList = StrategyHandleServiceHelper.getStrategyUpList(empStrategyList, parentEmpStrategyByOrgList);
            StrategyHandleServiceHelper.batchUpdateEmpStrategy(empStrategyUpList, orgTeamId);

        } catch (Exception e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            LOGGER.error("handleJuniorAdminOrgStragyByParentOrgId() error:{}",e.getMessage());
            // Unlike the enable methods, a failure is not rethrown: rollback is marked and a
            // result with success false is returned to the caller.
            txHandle.markRollback();
            return result;
        } finally {
            txHandle.close();
        }

        return result;
    }

    public static DynamicObject[] loadOrgStrategyByOrgTeamIdList(Set<Long> orgTeamIdSet){
        // Loads full objects with no enable filter, unlike the select-list queries above.
        QFilter filter = new QFilter("orgteam", "in", orgTeamIdSet);
        return ORG_STRATEGY_HELPER.loadDynamicObjectArray(new QFilter[]{filter});
    }

    public static DynamicObject[] loadEmpStrategyByOrgTeamIdList(Set<Long> orgTeamIdSet){
        QFilter filter = new QFilter("orgteam", "in", orgTeamIdSet);
        return EMP_STRATEGY_HELPER.loadDynamicObjectArray(new QFilter[]{filter});
    }

    /**
     * 根据组织id列表停用组织策略及员工策略
     * @param orgIdList 组织id列表
     * @return 处理结果
     */
    public static HRMServiceResult disableStrategyByOrg(List<Long> orgIdList) {
        // No transaction handle is opened here, so this method does not group the org save and the
        // employee save.
        HRMServiceResult result = StrategyApiServiceHelper.getResult();
        // An empty list returns the default result with only a message set; the success flag is
        // not touched.
        if (CollectionUtils.isEmpty(orgIdList)) {
            result.setMessage("disableStrategyByOrg() adminOrgIds is empty.");
            LOGGER.info(result.getMessage());
            return result;
        }
        LOGGER.info("disableStrategyByOrg() orgIdList:{}",orgIdList);

        DynamicObject[] orgStrategyByOrgList = getOrgStrategyByOrgList(orgIdList);
        if (!ObjectUtils.isEmpty(orgStrategyByOrgList)) {
            Stream.of(orgStrategyByOrgList).forEach(dy -> {
                // Headers get status C and enable 0, and every entry row gets entryenable 0 and
                // entrychangetype 0, before a single batch save.
                dy.set("status", "C");  //禁用状态
                dy.set("enable", "0");  // 禁用状态
                DynamicObjectCollection dynamicObjectCollection = dy.getDynamicObjectCollection(StrategyServiceHelper.FIELD_ENTRYENTITY);
                for (DynamicObject dynamicObject : dynamicObjectCollection) {
                    dynamicObject.set(StrategyServiceHelper.FIELD_ENTRY_ENABLE, "0");
                    dynamicObject.set("entrychangetype", "0");
                }
                dy.set(StrategyServiceHelper.FIELD_ENTRYENTITY, dynamicObjectCollection);
            });
            StrategyServiceHelper.ORG_STRATEGY_HELPER.save(orgStrategyByOrgList);

            // The disable log runs on a pool thread and receives the already saved array as both
            // the new and the old image.
            ThreadPools.executeOnce("kd.hr.hrcs.bussiness.service.StrategyHandleServiceHelper.disableStrategyByOrg.org",
                    () -> StrategyLogServiceHelper.writeLog(
                            orgStrategyByOrgList,orgStrategyByOrgList, StrategyLogServiceHelper.StrategyLogEnum.ORG_DISABLE, false));
        }else {
            result.setMessage("disableStrategyByOrg() orgStrategyByOrgList is empty.");
        }

        DynamicObject[] empStrategyByOrgList = getEmpStrategyByOrgList(orgIdList);
        if (!ObjectUtils.isEmpty(empStrategyByOrgList)) {
            Stream.of(empStrategyByOrgList).forEach(dy -> {
                dy.set("status", "C");  //禁用状态
                dy.set("enable", "0");  // 禁用状态
                DynamicObjectCollection dynamicObjectCollection = dy.getDynamicObjectCollection(StrategyServiceHelper.FIELD_ENTRYENTITY);
                for (DynamicObject dynamicObject : dynamicObjectCollection) {
                    dynamicObject.set(StrategyServiceHelper.FIELD_ENTRY_ENABLE, "0");
                    dynamicObject.set("entrychangetype", "0");
                }
                dy.set(StrategyServiceHelper.FIELD_ENTRYENTITY, dynamicObjectCollection);
            });
            StrategyServiceHelper.EMP_STRATEGY_HELPER.save(empStrategyByOrgList);

            ThreadPools.executeOnce("kd.hr.hrcs.bussiness.service.StrategyHandleServiceHelper.disableStrategyByOrg.emp",
                    () -> StrategyLogServiceHelper.writeLog(
                            empStrategyByOrgList, empStrategyByOrgList,StrategyLogServiceHelper.StrategyLogEnum.ORG_DISABLE, false));
        }else {
            // If both lookups come back empty, this message overwrites the org one, so the result
            // reports only the employee case.
            result.setMessage("disableStrategyByOrg() empStrategyByOrgList is empty.");
        }

        LOGGER.info("disableStrategyByOrg() result:{}",result.getMessage());
        return result;
    }

    /**
     * 同步策略,源组织策略变更后同步到子组织下
     * @param oldStrategy 变更前策略
     * @param newStrategy 变更后策略
     * @param strategyType 策略类别（emp 或 org）
     */
    public static void sysnSubOrgStrategy(DynamicObject oldStrategy, DynamicObject newStrategy, String strategyType) {
        // Entry rows of the new and old strategy are keyed by business field id below; a row with
        // a repeated field id replaces the earlier one.
        DynamicObjectCollection newStrategyEntitys = newStrategy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
        DynamicObjectCollection oldStrategyEntitys = oldStrategy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
        LOGGER.info("StrategyServiceHelper--sysnSubOrgStrategy(),newStrategy:{},strategyType:{}",newStrategy.getLong("id"),strategyType);

        Map<Long, DynamicObject> strategyDysConvertToMap = strategyDysConvertToMap(newStrategyEntitys);
        Map<Long, DynamicObject> oldStrategyDysConvertToMap = strategyDysConvertToMap(oldStrategyEntitys);
        //变更策略类型列表
        Map<Long, List<String>> businessFieldChangeListMap = Maps.newHashMapWithExpectedSize(newStrategyEntitys.size());
        //修改hrbu策略类型列表
        List<DynamicObject> hrbuChangedStrategyEntities = Lists.newArrayListWithCapacity(oldStrategyDysConvertToMap.size());

        // Besides returning the changed new entries, getChangeStrategyEntitys fills
        // businessFieldChangeListMap and hrbuChangedStrategyEntities as out-parameters, which
        // later steps read.
        List<DynamicObject> changeStrategyEntitys = StrategyHandleServiceHelper.getChangeStrategyEntitys(oldStrategyDysConvertToMap, strategyDysConvertToMap, businessFieldChangeListMap,hrbuChangedStrategyEntities);

        Set<Long> orgTeamSet = Sets.newHashSetWithExpectedSize(20);

        Map<Long, List<Long>> bussinessfieldOrgListMap = Maps.newHashMapWithExpectedSize(changeStrategyEntitys.size());
        Map<Long, List<DynamicObject>> bussinessTypeChildEntrysMap = Maps.newHashMapWithExpectedSize(changeStrategyEntitys.size());

        for (DynamicObject strategyEntity : changeStrategyEntitys) {
            Long bussinessFieldRealId = strategyEntity.getLong("bussinessfield.id");
            Long bussinessTypeId = strategyEntity.getLong("bussinessfield.bussinesstype.id");

            // Inheriting entries for this field come from
            // StrategyHandleServiceHelper.getChildStrategyEntrysDys. A field with none is skipped
            // and contributes no org teams.
            List<DynamicObject> childStrategyEntrysDys = StrategyHandleServiceHelper.getChildStrategyEntrysDys(strategyType, strategyEntity, bussinessFieldRealId);
            if (ObjectUtils.isEmpty(childStrategyEntrysDys)) {
                continue;
            }

            int size = CollectionUtils.isEmpty(changeStrategyEntitys) ? 16 : changeStrategyEntitys.size();
            List<Long> orgTeamList = Lists.newArrayListWithExpectedSize(size);
            for (DynamicObject childStrategyEntry : childStrategyEntrysDys) {
                Long orgTeamId = childStrategyEntry.getLong(StrategyServiceHelper.FIELD_ORGTEAM_ID);
                orgTeamSet.add(orgTeamId);
                orgTeamList.add(orgTeamId);
            }
            // Records, for each field, the org teams whose entries inherit it; orgTeamSet gathers
            // the same ids across all fields for one bulk load.
            bussinessfieldOrgListMap.put(bussinessFieldRealId, orgTeamList);

            // Each child entry takes the new entryhrbu of the source entry for the same field,
            // read from the new-entry map.
            childStrategyEntrysDys.forEach(dy -> dy.set("hrbu", strategyDysConvertToMap.get(bussinessFieldRealId).get("entryhrbu")));
            //加上父级组织：hrbu已变更的新分录，项目团队取其新hrbu
            hrbuChangedStrategyEntities.stream().filter(dy -> dy.getLong(FIELD_BUSSINESSFIELD_ID) == bussinessFieldRealId)
                    .forEach(childStrategyEntrysDys::add);
            // Before this put, the source's own entries whose hrbu changed for this field are
            // appended, so project teams under the source org also pick up the new hrbu. The map
            // is keyed by business type id.
            bussinessTypeChildEntrysMap.put(bussinessTypeId, childStrategyEntrysDys);
        }

        DynamicObject[] orgStrategyDys;
        // Any strategyType other than "emp" loads organization strategies, and a null strategyType
        // throws on this equals call.
        if (strategyType.equals("emp")) {
            orgStrategyDys = StrategyServiceHelper.loadEmpStrategyByOrgTeamIdList(orgTeamSet);
        } else {
            orgStrategyDys = StrategyServiceHelper.loadOrgStrategyByOrgTeamIdList(orgTeamSet);
        }

        // 用于生成策略修改记录
        DynamicObject[] oldOrgStrategyDys = SerializationUtils.clone(orgStrategyDys);

        // SerializationUtils.clone on the line above deep-copies the loaded headers before any
        // change, giving the log its before-image. The source strategy itself is then removed by
        // comparing primary keys as strings, so it is excluded from the changes below.
        orgStrategyDys = Arrays.stream(orgStrategyDys).filter(straDy -> !HRStringUtils.equals(straDy.getPkValue().toString(), oldStrategy.getPkValue().toString())).toArray(DynamicObject[]::new);


        // Combines the new entries, the per-field change list and the per-field org teams into a
        // per-org set of changes, which classifyChangeStrategys reads next.
        Map<Long, Set<String>> orgChangeFieldSetMap = StrategyHandleServiceHelper.getOrgChangeFieldSetMap(strategyDysConvertToMap, businessFieldChangeListMap,
                bussinessfieldOrgListMap, orgStrategyDys);

        //仅继承组织为源头组织变更列表
        List<DynamicObject> sourceOrgChangeStrategys = Lists.newArrayListWithExpectedSize(10);
        //不仅是继承组织为源头组织需变更列表
        List<DynamicObject> noOnlySourceOrgChangeStrategys = Lists.newArrayListWithExpectedSize(10);

        // classifyChangeStrategys fills the two lists declared above as out-parameters, and
        // batchChangeStrategyHis then writes both for the given strategy type.
        StrategyHandleServiceHelper.classifyChangeStrategys(orgStrategyDys, orgChangeFieldSetMap, sourceOrgChangeStrategys, noOnlySourceOrgChangeStrategys);

        StrategyHandleServiceHelper.batchChangeStrategyHis(strategyType, sourceOrgChangeStrategys, noOnlySourceOrgChangeStrategys);

        // 修改策略 记录日志
        DynamicObject[] finalOrgStrategyDys = orgStrategyDys;
        // The lambda needs an effectively final reference, hence finalOrgStrategyDys. The log
        // compares all filtered headers with their deep copies, tagged INHERITEDORG_MODIFY.
        ThreadPools.executeOnce(
                "kd.hr.hrcs.bussiness.service.StrategyServiceHelper.sysnSubOrgStrategy",
                () -> StrategyLogServiceHelper.writeLog(finalOrgStrategyDys, oldOrgStrategyDys,
                        StrategyLogServiceHelper.StrategyLogEnum.INHERITEDORG_MODIFY, false));

        LOGGER.info("StrategyServiceHelper--sysnSubOrgStrategy(),bussinessTypeChildEntrysMap:{}",bussinessTypeChildEntrysMap.size());
        // Project-team entries are handled last, once per business type id key, after
        // batchChangeStrategyHis has run.
        bussinessTypeChildEntrysMap.forEach((key, value) -> handleProjChildStrategyEntities(strategyType, key,value));
    }

    /**
     * Pushes each child entry's hrbu down to project-team entries. The bussinessFieldId argument
     * receives the business type id keys of bussinessTypeChildEntrysMap from sysnSubOrgStrategy.
     */
    private static void handleProjChildStrategyEntities(String strategyType, Long bussinessFieldId,
                                                        List<DynamicObject> childStrategyEntrysDys) {
        List<DynamicObject> projChildStrategyEntrysDys = Lists.newArrayListWithCapacity(childStrategyEntrysDys.size());
        HRBaseServiceHelper projHRBaseServiceHelper = new HRBaseServiceHelper("hrcs_projorgstrentry");
        String projteamStrategyNum = "hrcs_projorgstrategy";
        // Org project entities are the default; only "emp" switches both the entry helper and the
        // strategy entity number used as the log type.
        if (strategyType.equals("emp")) {
            projHRBaseServiceHelper = new HRBaseServiceHelper("hrcs_projempstrentry");
            projteamStrategyNum = "hrcs_projempstrategy";
        }
        for (DynamicObject dy : childStrategyEntrysDys) {
            // Rows that are header entries (EntryType) read the prefixed entryinheritedorg and
            // entryhrbu, while standalone entry rows read inheritedorg and hrbu.
            // ProjStrategyServiceHelper.getChildStrategyEntrysDys appends its results into
            // projChildStrategyEntrysDys.
            if (dy.getDynamicObjectType() instanceof EntryType) {
                ProjStrategyServiceHelper.getChildStrategyEntrysDys(0L, bussinessFieldId,
                        Collections.singletonList(dy.getLong("entryinheritedorg.id")),
                        dy.getDynamicObject("entryhrbu"), projChildStrategyEntrysDys, projHRBaseServiceHelper);
            } else {

                ProjStrategyServiceHelper.getChildStrategyEntrysDys(0L, bussinessFieldId,
                        Collections.singletonList(dy.getLong("inheritedorg.id")),
                        dy.getDynamicObject("hrbu"), projChildStrategyEntrysDys, projHRBaseServiceHelper);
            }
        }
        // The old values are queried by id before the save, so the log can compare them with the
        // saved entries.
        Set<Long> oldEntryIds = projChildStrategyEntrysDys.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        DynamicObject[] oldDy = projHRBaseServiceHelper.query("parent,strategy,hrbu.name,inheritedorg,effdt,bussinessfield", new QFilter[]{
                new QFilter("id", "in", oldEntryIds)});

        DynamicObject[] saveDy = projChildStrategyEntrysDys.toArray(new DynamicObject[]{});
        projHRBaseServiceHelper.save(saveDy);
        // save is called even for an empty array, but the log is only submitted when at least one
        // entry was saved.
        if (saveDy.length > 0) {
            String finalProjteamStrategyNum = projteamStrategyNum;
            ThreadPools.executeOnce(
                    "kd.hr.hrcs.bussiness.service.StrategyServiceHelper.handleProjChildStrategyEntities",
                    () -> StrategyLogServiceHelper.writeLog(saveDy, oldDy,
                            StrategyLogServiceHelper.StrategyLogEnum.INHERITEDORG_MODIFY, true,
                            new DynamicObjectType(finalProjteamStrategyNum))
            );
        }
    }

    /**
     * Keys each entry row by its business field id; the last row wins for duplicates, and an empty
     * collection gives an empty map.
     */
    private static Map<Long, DynamicObject> strategyDysConvertToMap(DynamicObjectCollection newStrategyEntitys) {
        Map<Long, DynamicObject> map = Maps.newHashMapWithExpectedSize(newStrategyEntitys.size());
        for (DynamicObject entity : newStrategyEntitys) {
            map.put(entity.getLong(FIELD_BUSSINESSFIELD_ID), entity);
        }
        return map;
    }

    /**
     * 调整所属公司后同步策略
     *
     * @param list list
     */
    public static HRMServiceResult synStrategyAfterOrgChangedPassCompany(List<Map<Long, DynamicObject>> list) {
        HRMServiceResult result = StrategyApiServiceHelper.getResult();

        // A null or empty list fails fast, before a transaction is opened.
        if (CollectionUtils.isEmpty(list)) {
            result.setSuccess(false);
            result.setMessage("synStrategyAfterOrgChangedPassCompany() list is empty.");
            LOGGER.info(result.getMessage());
            return result;
        }
        LOGGER.info("synStrategyAfterOrgChangedPassCompany() list:{}",list);
        TXHandle txHandle = TX.required();

        try {
            // For each map, the strategy is copied first and cross-disabled second, all inside one
            // transaction. A RuntimeException from any map rolls back every map and is rethrown.
            for (Map<Long, DynamicObject> map : list) {
                StrategyHandleServiceHelper.copyStrategyByOrg(map);
                StrategyHandleServiceHelper.disableStrategyCrossByOrg(map);
            }
        } catch (RuntimeException e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            LOGGER.error("synStrategyAfterOrgChangedPassCompany() error:{}",e.getMessage());
            txHandle.markRollback();
            throw e;
        } finally {
            txHandle.close();
        }

        LOGGER.info("synStrategyAfterOrgChangedPassCompany() result:{}",result.getMessage());
        return result;
    }

    /**
     * 获取组织id列表的组织管理策略下所有字段
     *
     * @param orgIds 组织id列表
     * @return DynamicObject[]
     */
    public static DynamicObject[] getOrgStrategyAllFieldsByOrgList(final List<Object> orgIds) {
        // Same org and enable filter as getOrgStrategyByOrgList, but reads
        // STRATEGYBYORGS_ALL_FEILDS and accepts ids as List<Object>.
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return ORG_STRATEGY_HELPER.query(STRATEGYBYORGS_ALL_FEILDS, new QFilter[]{orgFilter, enableFilter});
    }

    /**
     * 获取组织id列表的员工管理策略下所有字段
     *
     * @param orgIds 组织id列表
     * @return DynamicObject[]
     */
    public static DynamicObject[] getEmpStrategyAllFieldsByOrgList(final List<Object> orgIds) {
        // Employee counterpart of the method above, with the same filters and wider select list.
        QFilter orgFilter = new QFilter("orgteam", "in", orgIds);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return EMP_STRATEGY_HELPER.query(STRATEGYBYORGS_ALL_FEILDS, new QFilter[]{orgFilter, enableFilter});
    }

    /**
     * 通过业务字段和策略类型获取策略类型
     *
     * @param bussinessFieldId  业务字段id
     * @param strategyType      策略类型
     * @return 策略类型
     */
    public static DynamicObject getStrategyTypeByBussinessfieldAndNumber(Long bussinessFieldId, String strategyType) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_strategy");
        QFilter filter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        QFilter strategyTypeFilter = new QFilter("strategytype", "=", strategyType);
        // Matches hrcs_strategy by one business field id and one strategy type value, reading id,
        // bussinessfield and strategytype.
        return helper.queryOriginalOne("id,bussinessfield,strategytype", new QFilter[]{filter,strategyTypeFilter});
    }

    /**
     * 检查策略初始化是否正在进行中的
     * @param pageCache 缓存数据
     * @return bln
     */
    public static boolean checkIsStrategyIniting(IPageCache pageCache) {
        String orgInitFlag = pageCache.get("InitOrgStrategyService");
        String empInitFlag = pageCache.get("InitEmpStrategyService");
        // The result is true when either the org key or the employee key holds "doing"; any other
        // value counts as not running.
        return HRStringUtils.equals(orgInitFlag, "doing") || HRStringUtils.equals(empInitFlag, "doing");
    }

    /**
     * 一键初始化组织（员工）管理策略
     * @param formView 表单视图
     * @param pageCache 缓存数据
     * @param service 初始化类
     */
    public static void itemClickInitStrategy(IFormView formView, IPageCache pageCache, InitStrategyService service) {
        String message;
        // A run already in progress is reported in a 3000 ms notification, and nothing new is
        // started.
        if(checkIsStrategyIniting(pageCache)){
            message = ResManager.loadKDString("已有员工或组织管理关系策略初始化中，请 10 分钟后重试或查看列表！",
                    "ManageStrategyQueryPlugin_1", "hrmp-hrcs-formplugin", new Object[0]);
            formView.showSuccessNotification(message, 3000);
            formView.sendFormAction(formView);
            return;
        }
        // The page cache is handed to the service before initStrategy, and the same cache is read
        // again after the pause below.
        service.setPageCache(pageCache);
        service.initStrategy();

        try {
            // After a 15 ms pause the flags are checked again: "doing" means the run is still
            // going, so the user is told to check later; otherwise it is reported as finished.
            Thread.sleep(15L);
            if(checkIsStrategyIniting(pageCache)){
                message = ResManager.loadKDString("已启动初始化，请 10 分钟后查看列表！",
                        "ManageStrategyQueryPlugin_2", "hrmp-hrcs-formplugin", new Object[0]);
                formView.showSuccessNotification(message, 3000);
                formView.sendFormAction(formView);
            } else {
                message = ResManager.loadKDString("初始化完成！",
                        "ManageStrategyQueryPlugin_3", "hrmp-hrcs-formplugin", new Object[0]);
                formView.showSuccessNotification(message, 3000);
                formView.sendFormAction(formView);
            }
        } catch (InterruptedException exception) {
            // An interrupt during the pause is turned into a KDBizException carrying the
            // interrupt's message.
            throw new KDBizException(exception.getMessage());
        }
    }

    /**
     * 策略入口处日志记录
     * @param operationName 操作名称
     * @param exception 描述，程序报错一般为exception
     * @param entityNum 实体编码
     */
    public static void writeOperationLog(String operationName, Exception exception, String entityNum) {
        // The exception must be non-null, because its message is read below.
        LOGGER.info("writeOperationLog,operationName:{},description:{},entityNum:{}", operationName, exception, entityNum);
        List<AppLogInfo> appLogInfoList = Lists.newArrayListWithExpectedSize(16);
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setOpName(operationName);
        // StringUtils.isEmpty treats a null or empty message alike, and both fall back to a
        // localized generic text.
        appLogInfo.setOpDescription(
                StringUtils.isEmpty(exception.getMessage()) ? ResManager.loadKDString("程序错误，请查看monitor日志。",
                        "StrategyServiceHelper_0", "hrmp-hrcs-bussiness", new Object[0])
                        : exception.getMessage());
        //实体名称，如哪个单据，哪个实体，哪个对象
        appLogInfo.setBizObjID(entityNum);
        // The log entry is filed under the app id of "hrcs" from AppMetadataCache and the current
        // request user.
        appLogInfo.setBizAppID(AppMetadataCache.getAppInfo("hrcs").getId());
        appLogInfo.setUserID(RequestContext.get().getCurrUserId());
        appLogInfoList.add(appLogInfo);
        ILogService logService = ServiceFactory.getService(ILogService.class);
        // A one-entry batch is sent through the platform ILogService.
        logService.addBatchLog(appLogInfoList);
    }

}
