/*
 * Static helpers that keep HR management strategies in step when organisations are created, moved
 * or re-enabled. There are two kinds, org strategies and emp strategies, each a header record with
 * an entry collection; the shared EMP_STRATEGY_HELPER and ORG_STRATEGY_HELPER read and save them.
 * The copy methods clone the strategies of changed orgs onto the new org and re-derive the
 * inherited and source orgs from a strategy-type code ("0" to "4"); the disable and enable methods
 * flip the enable flags. The builder methods create headers and entries for new orgs from a parent
 * strategy's entries. The change-tracking methods run in order: getChangeStrategyEntitys,
 * getOrgChangeFieldSetMap, classifyChangeStrategys, then batchChangeStrategyHis.
 */
package kd.hr.hrcs.bussiness.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrcs.common.constants.ManageStrategyConstants;

import org.springframework.util.MultiValueMap;

/**
 * 项目名称：全局策略维护，子服务助手
 */
public class StrategyHandleServiceHelper {

    /**
     * Helper for the hrcs_empstrategy entity, public so other services share it; every emp
     * strategy save in this class goes through it.
     */
    public static final HRBaseServiceHelper EMP_STRATEGY_HELPER = new HRBaseServiceHelper("hrcs_empstrategy");
    public static final HRBaseServiceHelper ORG_STRATEGY_HELPER = new HRBaseServiceHelper("hrcs_orgstrategy");
    /**
     * Used only by getOrgLevelMap to read org levels from haos_adminorgstructure.
     */
    private static final HRBaseServiceHelper ORG_LEVEL_HELPER = new HRBaseServiceHelper("haos_adminorgstructure");
    private static final Log logger = LogFactory.getLog(StrategyHandleServiceHelper.class);
    private static final String FIELD_PARENT = "parent";
    private static final String FIELD_ADMINORG = "adminorg";
    private static final String FIELD_COMPANY = "company";
    private static final String FIELD_EFFECT_DATE = "effectdate";


    /**
     * Keys of the map built by addEmpHrbuList; the other two keys, "empHrbu" and "orgHrbu", are
     * written there as literals.
     */
    private static final String KEY_ORG_SAME_PARENT = "orgSameParent";
    private static final String KEY_EMP_SAME_PARENT = "empSameParent";

    /**
     * Dotted path that reads the id of the referenced business field rather than the whole
     * referenced object.
     */
    private static final String FIELD_BUSSINESSFIELD_ID = "bussinessfield.id";
    private static final String FIELD_ENTRY_ENABLE = "entryenable";
    private static final String FIELD_ENTRYENTITY = "entryentity";
    private static final String FIELD_EFFECTIVE_DATE = "effectivedate";
    private static final String FIELD_ENTRY_CHANGE_TYPE = "entrychangetype";
    private static final String FIELD_STRUCT_NUMBER = "structnumber";
    private static final String FIELD_ORGTEAM_ID = "orgteam.id";





    /**
     * 根据所选子服务返回值，处理主表数据
     * @param dynamicObject
     * @param curStrategyDy 调整后管理策略
     * @param newOrgDy 调整后组织
     */
    protected static void handleMainByStrageType(DynamicObject dynamicObject
            ,DynamicObject curStrategyDy
            ,DynamicObject newOrgDy) {
        // The code of the definition strategy type picks where inheritedorg points. "0" is the new
        // org's parent, "1" the group company looked up from the parent, "2" the company and "3"
        // the admin org. "4" swaps the definition to the type "3" entry of the same business
        // field. Any other code keeps the value copied from the old record. A missing
        // defstrategytype, or a null strategytype string, throws NullPointerException, because
        // switching on a null String does.
        DynamicObject strategy = curStrategyDy.getDynamicObject("defstrategytype");
        switch (strategy.getString("strategytype")) {
            case "0" :
                curStrategyDy.set("inheritedorg",newOrgDy.get(FIELD_PARENT));
                break;
            case "1":
                // Admin org is written first so that it remains the inherited org when the remote
                // lookup below returns null.
                curStrategyDy.set("inheritedorg",newOrgDy.get(FIELD_ADMINORG));
                // Remote call into the haos service, passing the parent org id and a true flag;
                // its result is cast to DynamicObject and only its id is used.
                DynamicObject groupDy = (DynamicObject) HRMServiceHelper.invokeHRMPService("haos"
                        , "IHAOSService"
                        , "getCompanyByAdminOrgId"
                        , new Object[] { HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_PARENT), true });
                if(groupDy != null){
                    curStrategyDy.set("inheritedorg",groupDy.get("id"));
                }
                break;
            case "2":
                curStrategyDy.set("inheritedorg",newOrgDy.get(FIELD_COMPANY));
                break;
            case "3":
                curStrategyDy.set("inheritedorg",newOrgDy.get(FIELD_ADMINORG));
                break;
            case "4":
                // Reads the same definition as above, only to get its business field id for
                // finding the type "3" definition.
                DynamicObject oldStrategyDy = curStrategyDy.getDynamicObject("defstrategytype");
                DynamicObject strategyDy = StrategyServiceHelper.getStrategyTypeByBussinessfieldAndNumber(oldStrategyDy.getLong(FIELD_BUSSINESSFIELD_ID)
                        , "3");
                curStrategyDy.set("defstrategytype",strategyDy);
                // Uses the orgteam of the source record passed as dynamicObject, not the new org,
                // so the copy inherits from the org the old strategy belonged to.
                curStrategyDy.set("inheritedorg",dynamicObject.get(FIELD_ORGTEAM_ID));
                break;
            default:
                break;
        }
    }

    /**
     * The map is keyed by the old org id, and each value is the new org record carrying
     * effectdate. Every org and emp strategy of those old orgs is closed out: the header and each
     * entry get the new effect date, enable "0" and change type "0", and the header gets status
     * "C". Each group is then saved in one call.
     */
    protected static void disableStrategyCrossByOrg(Map<Long, DynamicObject> map){
        final List<Long> orgIdList = new ArrayList<>(map.keySet());
        final DynamicObject[] orgStrategyByOrgList = StrategyServiceHelper.getOrgStrategyByOrgList(orgIdList);
        if(!ObjectUtils.isEmpty(orgStrategyByOrgList)){
            Stream.of(orgStrategyByOrgList).forEach(dyo -> {
                // Each strategy's orgteam.id must match a map key; a miss yields null here and a
                // NullPointerException on the next line.
                DynamicObject newOrgDyo = map.get(dyo.get(FIELD_ORGTEAM_ID));
                Date date = newOrgDyo.getDate(FIELD_EFFECT_DATE);
                dyo.set("effdt",date);
                dyo.set("enable","0");
                dyo.set("status","C");
                DynamicObjectCollection dynamicObjectCollection = dyo.getDynamicObjectCollection(FIELD_ENTRYENTITY);
                for (DynamicObject dynamicObject:dynamicObjectCollection) {
                    dynamicObject.set("entryeffdt",date);
                    dynamicObject.set(FIELD_ENTRY_ENABLE,"0");
                    dynamicObject.set(FIELD_ENTRY_CHANGE_TYPE,"0");
                }
                // The entries were changed in place, so this set re-attaches the same collection
                // to the header.
                dyo.set(FIELD_ENTRYENTITY,dynamicObjectCollection);
            });
            ORG_STRATEGY_HELPER.save(orgStrategyByOrgList);
        }
        // The same disabling pass for emp strategies, using the same org id list.
        final DynamicObject[] empStrategyByOrgList = StrategyServiceHelper.getEmpStrategyByOrgList(orgIdList);
        if(!ObjectUtils.isEmpty(empStrategyByOrgList)){
            Stream.of(empStrategyByOrgList).forEach(dy -> {
                DynamicObject newOrgDy = map.get(dy.get(FIELD_ORGTEAM_ID));
                Date date = newOrgDy.getDate(FIELD_EFFECT_DATE);
                dy.set("effdt",date);
                dy.set("enable","0");
                dy.set("status","C");
                DynamicObjectCollection dynamicObjectCollection = dy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
                for (DynamicObject dynamicObject:dynamicObjectCollection){
                    dynamicObject.set("entryeffdt",date);
                    dynamicObject.set(FIELD_ENTRY_ENABLE,"0");
                    dynamicObject.set(FIELD_ENTRY_CHANGE_TYPE,"0");
                }
                dy.set(FIELD_ENTRYENTITY,dynamicObjectCollection);
            });
            EMP_STRATEGY_HELPER.save(empStrategyByOrgList);
        }
    }

    /**
     * 组装管理策略历史记录
     * @param strategyType,noOnlySourceOrgChangeStrategys
     */
    protected static void batchChangeStrategyHis(String strategyType,List<DynamicObject> sourceOrgChangeStrategys
            ,List<DynamicObject> noOnlySourceOrgChangeStrategys) {
        // Both lists must be non-null. strategyType must equal "emp" exactly for the emp table;
        // anything else is saved as an org strategy. Records with mixed changes are saved before
        // sourceorg-only ones.
        DynamicObject[] sourceOrgChangeStrategyDys = changeToDys(sourceOrgChangeStrategys);
        // changeToDys returns an array of the list's size, so an empty list gives a zero-length
        // array and both save calls are skipped.
        DynamicObject[] noOnlySourceOrgChangeStrategyDys = changeToDys(noOnlySourceOrgChangeStrategys);
        // A null strategyType throws NullPointerException here, because equals is called on it.
        if(strategyType.equals("emp")){
            if (noOnlySourceOrgChangeStrategyDys != null && noOnlySourceOrgChangeStrategyDys.length != 0) {
                EMP_STRATEGY_HELPER.save(noOnlySourceOrgChangeStrategyDys);
            }
            if (sourceOrgChangeStrategyDys != null && sourceOrgChangeStrategyDys.length != 0) {
                EMP_STRATEGY_HELPER.save(sourceOrgChangeStrategyDys);
            }
        }else{
            if (noOnlySourceOrgChangeStrategyDys != null && noOnlySourceOrgChangeStrategyDys.length != 0) {
                ORG_STRATEGY_HELPER.save(noOnlySourceOrgChangeStrategyDys);
            }

            if (sourceOrgChangeStrategyDys != null && sourceOrgChangeStrategyDys.length != 0) {
                ORG_STRATEGY_HELPER.save(sourceOrgChangeStrategyDys);
            }
        }
    }

    /**
     * list to[] dys
     * @param sourceOrgChangeStrategys
     */
    private static DynamicObject[] changeToDys(List<DynamicObject> sourceOrgChangeStrategys) {
        // Copies the list into an array in the same order; a null list throws NullPointerException
        // when size() is called.
        DynamicObject[] changeStrategyDys = new DynamicObject[sourceOrgChangeStrategys.size()];
        for(int i = 0;i<sourceOrgChangeStrategys.size();i++){
            changeStrategyDys[i] = sourceOrgChangeStrategys.get(i);
        }
        return changeStrategyDys;
    }


    /**
     * 返回不同范围管理策略
     * @param allStrategyType
     * @return strategyTypeMap
     */
    protected static  Map<String,List<DynamicObject>>  getStrategyTypeMap(DynamicObject[] allStrategyType) {

        // A null array gives a map with no keys at all. Any non-null array, even an empty one,
        // gives all four keys with possibly empty lists, so callers that read a key must allow for
        // a missing entry in the null case.
        if(null == allStrategyType){
            return new HashMap<>();
        }else{
            return addEmpHrbuList(allStrategyType);
        }

    }

    /**
     * 获取不同分类管理策略
     * @param allStrategyType
     * @return
     */
    private static Map<String, List<DynamicObject>> addEmpHrbuList(DynamicObject[] allStrategyType) {
        // Buckets definitions by business object (emp or org constant) and strategytype "3" or
        // "0". For example, an emp business object with type "3" lands in "empHrbu", and an org
        // one with "0" lands in "orgSameParent". Any other combination is dropped, and each record
        // goes into at most one list, the first branch that matches.
        Map<String,List<DynamicObject>> strategyTypeMap = new HashMap<>();
        List<DynamicObject> empHrbuList = new ArrayList<>();
        List<DynamicObject> empSameParentList = new ArrayList<>();
        List<DynamicObject> orgHrbuList = new ArrayList<>();
        List<DynamicObject> orgSameParentList = new ArrayList<>();
        for (DynamicObject dy : allStrategyType) {
            String strategyTypes = dy.getString("strategytype");
            Long bussinessObjTypeId = dy.getLong("bussinessfield.bussinessobject.id");
            // Long.compare unboxes bussinessObjTypeId, so the comparison needs getLong to have
            // produced a value.
            if (Long.compare(ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_EMP,bussinessObjTypeId) == 0
                    && HRStringUtils.equals("3",strategyTypes)) {
                empHrbuList.add(dy);
            }else if(Long.compare(ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_EMP,bussinessObjTypeId) == 0
                    && HRStringUtils.equals("0",strategyTypes)){
                empSameParentList.add(dy);
            }else if(Long.compare(ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_ORG,bussinessObjTypeId) == 0
                    && HRStringUtils.equals("3",strategyTypes)) {
                orgHrbuList.add(dy);
            }else if(Long.compare(ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_ORG,bussinessObjTypeId) == 0
                    && HRStringUtils.equals("0",strategyTypes)) {
                orgSameParentList.add(dy);
            }
        }
        strategyTypeMap.put("empHrbu",empHrbuList);
        strategyTypeMap.put(KEY_EMP_SAME_PARENT, empSameParentList);
        strategyTypeMap.put("orgHrbu",orgHrbuList);
        strategyTypeMap.put(KEY_ORG_SAME_PARENT,orgSameParentList);
        return strategyTypeMap;
    }

    /**
     * 更新子组织范围管理策略
     * @param empStrategyUpList 查询出facthr管理范围下子组织的管理策略信息并根据父组织的管理策略刷子组织的管理策略的信息
     * @param orgTeamId facthr管理范围下父组织的id
     */
    protected static void batchUpdateEmpStrategy(List<DynamicObject> empStrategyUpList, Long orgTeamId) {
        // A null or empty list only logs and returns, before any query or save.
        if(ObjectUtils.isEmpty(empStrategyUpList)){
            if (logger.isInfoEnabled()) {
                logger.info("batchUpdateEmpStrategy log:assignEmpStrategyUpList is empty,orgTeamId=" + orgTeamId);
            }
            return;
        }
        // The parent's emp strategy is read before the save below, so the sync receives the stored
        // state of that strategy. The result must hold at least one record, because index 0 is
        // read unconditionally.
        DynamicObject[] queryStrategyDyList = StrategyServiceHelper.getEmpStrategyByOrg(new Long[] {orgTeamId});
        EMP_STRATEGY_HELPER.save(empStrategyUpList.toArray(new DynamicObject[0]));
        // Only the first element of the saved list is passed to the sync.
        StrategyServiceHelper.sysnSubOrgStrategy(queryStrategyDyList[0], empStrategyUpList.get(0), "emp");
    }

    /**
     * 更新子组织范围管理策略
     * @param orgStrategyUpList 查询出team管理范围下子组织的管理策略信息并根据父组织的管理策略刷子组织的管理策略的信息
     * @param orgTeamId team管理范围下父组织的id
     */
    protected static void batchUpdateOrgStrategy(List<DynamicObject> orgStrategyUpList, Long orgTeamId) {
        // A null or empty list only logs and returns, before any query or save.
        if(ObjectUtils.isEmpty(orgStrategyUpList)){
            if (logger.isInfoEnabled()) {
                logger.info("batchUpdateOrgStrategy assignOrgStrategyUpList is empty,orgTeamId=" + orgTeamId);
            }
            return;
        }
        // Read before the save, like the emp variant. An empty result throws
        // ArrayIndexOutOfBoundsException at index 0 below.
        DynamicObject[] queryStrategyDyList = StrategyServiceHelper.getOrgStrategyListByOrgIds(new Long[] {orgTeamId});
        ORG_STRATEGY_HELPER.save(orgStrategyUpList.toArray(new DynamicObject[orgStrategyUpList.size()]));
        // As in the emp variant, only the first saved element drives the sync, tagged "org".
        StrategyServiceHelper.sysnSubOrgStrategy(queryStrategyDyList[0], orgStrategyUpList.get(0), "org");
    }

    /**
     * 区分sourceorg变化的entry，sourceorg和hrbuorg都发生变化的plan历史变更出来
     * @param orgStrategyDys 实际要变更历史的dy
     * @param orgChangeFieldSetMap inheritedorg,sourceorg,defstrategytype等属性的实际变化
     * @param sourceOrgChangeStrategys 只有sourceorg变化的实际要变更历史的dy
     * @param noOnlySourceOrgChangeStrategys 不只有sourceorg变化的实际要变更历史的dy
     */
    protected static void classifyChangeStrategys(DynamicObject[] orgStrategyDys
            , Map<Long, Set<String>> orgChangeFieldSetMap
            , List<DynamicObject> sourceOrgChangeStrategys
            , List<DynamicObject> noOnlySourceOrgChangeStrategys){
        // Each strategy is stamped with today's date and changetype "1", then routed by its
        // changed-field set from getOrgChangeFieldSetMap. The set {entrysourceorg} goes to
        // sourceOrgChangeStrategys. Any other set, including an empty one or {entryhrbu,
        // entrysourceorg}, goes to noOnlySourceOrgChangeStrategys. Every orgteam id must be
        // present in the map, or size() throws NullPointerException. Both lists are filled in
        // place for batchChangeStrategyHis.
        for (DynamicObject orgStrategyDy:orgStrategyDys) {
            orgStrategyDy.set(FIELD_EFFECTIVE_DATE,getCurrentDate());
            orgStrategyDy.set("changetype","1");
            Long orgTeamId = orgStrategyDy.getLong(FIELD_ORGTEAM_ID);
            Set<String> orgChangeFieldSet = orgChangeFieldSetMap.get(orgTeamId);
            if (orgChangeFieldSet.size() == 1
                    && orgChangeFieldSet.contains("entrysourceorg")) {
                sourceOrgChangeStrategys.add(orgStrategyDy);
            } else {
                noOnlySourceOrgChangeStrategys.add(orgStrategyDy);
            }
        }
    }

    /**
     * 获取当前时间（yyyy-mm-dd）
     * @return
     */
    private static Date getCurrentDate(){
        // Formats now as yyyy-MM-dd and parses it back. The string holds only year, month and day,
        // so the time of day is not carried into the result. A new formatter is built on each
        // call, since SimpleDateFormat instances are not thread-safe. On ParseException the error
        // is logged and null is returned, and callers store that null as the date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return HRDateTimeUtils.parseDate(dateFormat.format(new Date()));
        } catch (ParseException e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * 给变化实体赋值
     * @param strategyDysConvertToMap
     * @param businessFieldChangeListMap
     * @param bussinessfieldOrgListMap
     * @param orgStrategyDy
     * @param orgChangeFieldSet
     * @param orgStrategyEntry
     */
    protected static void setChangeEntryValue(Map<Long, DynamicObject> strategyDysConvertToMap
            , Map<Long, List<String>> businessFieldChangeListMap
            , Map<Long, List<Long>> bussinessfieldOrgListMap
            , DynamicObject orgStrategyDy, Set<String> orgChangeFieldSet
            , DynamicObject orgStrategyEntry) {
        // All three maps are keyed by business field id. They give the changed source entry, the
        // names of its changed fields, and the org teams the change applies to. If either the
        // field list or the org list is absent, the entry is left untouched.
        Long bussinessfieldId = orgStrategyEntry.getLong(FIELD_BUSSINESSFIELD_ID);
        DynamicObject strategyEntry = strategyDysConvertToMap.get(bussinessfieldId);
        List<String> changeFieldList = businessFieldChangeListMap.get(bussinessfieldId);
        List<Long> bussinessfieldOrgTeamList = bussinessfieldOrgListMap.get(bussinessfieldId);
        if (changeFieldList == null || bussinessfieldOrgTeamList == null) {
            return;
        }
        // For an org in the list, each named field is copied from the changed entry and its name
        // is added to the caller's set, so the set gathers changes across all entries of one
        // strategy. Example: ["entrysourceorg"] copies that field and puts it in the set. An empty
        // but non-null field list still marks the entry changetype "1" with today's date.
        if (bussinessfieldOrgTeamList.contains(orgStrategyDy.getLong(FIELD_ORGTEAM_ID))) {
            for(String field: changeFieldList) {
                orgStrategyEntry.set(field, strategyEntry.get(field));
                orgChangeFieldSet.add(field);
            }
            orgStrategyEntry.set(FIELD_ENTRY_CHANGE_TYPE,"1");
            orgStrategyEntry.set("entryeffdt",getCurrentDate());
        }
    }

    /**
     * 保存团队或者该组织变更后关联的人员策略
     * @param map
     */
    protected static void copyEmpStrategyByOrg(Map<Long, DynamicObject> map){
        // Keys are old org ids and values are new org records. Each emp strategy of the old orgs
        // is cloned under a fresh global id. The clone is re-pointed to the new admin org and
        // effect date, and its inherited org is re-derived. Its entries get fresh ids and
        // re-derived inherited and source orgs. All clones are written through
        // addEmpStrategyHisByList with "0".
        List<Object> beforeBillOfOrgList = new ArrayList<>(map.keySet());
        DynamicObject[] oldEmpStrategyByOrgList = StrategyServiceHelper.getEmpStrategyAllFieldsByOrgList(beforeBillOfOrgList);
        DynamicObjectCollection strategyColl = new DynamicObjectCollection();
        for (DynamicObject dynamicObject : oldEmpStrategyByOrgList) {
            // A separate object is filled by copying, so the old record stays unchanged and
            // handleMainByStrageType can still read its orgteam.
            DynamicObject curStrategyDy = new  DynamicObject(dynamicObject.getDynamicObjectType());
            HRDynamicObjectUtils.copy(dynamicObject,curStrategyDy);
            long strategyId = DBServiceHelper.genGlobalLongId();
            curStrategyDy.set("id",strategyId);
            // The old record's orgteam.id must be a map key, or the next line throws
            // NullPointerException.
            DynamicObject newOrgDynamicObj = map.get(dynamicObject.get(FIELD_ORGTEAM_ID));
            Date date = newOrgDynamicObj.getDate(FIELD_EFFECT_DATE);
            curStrategyDy.set("orgteam",newOrgDynamicObj.get( FIELD_ADMINORG));
            curStrategyDy.set("effdt",date);
            handleMainByStrageType(dynamicObject,curStrategyDy,newOrgDynamicObj);
            DynamicObjectCollection dynamicObjectCollection = curStrategyDy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            for (DynamicObject strategyEntryDy:dynamicObjectCollection) {
                long entryId = DBServiceHelper.genGlobalLongId();
                // Reads back the header id set above; each entry's sourceentry points to its new
                // header.
                Long strategyDyId = curStrategyDy.getLong("id");
                strategyEntryDy.set("id",entryId);
                strategyEntryDy.set("sourceentry",strategyDyId);
                strategyEntryDy.set("entryorgteam",newOrgDynamicObj.get(FIELD_ADMINORG));
                // Both the reference field and its _id companion are set, so they carry the same
                // new admin org id.
                strategyEntryDy.set("entryorgteam_id", HistoryEntityUtils.getDynamicObjectFieldId(newOrgDynamicObj, FIELD_ADMINORG));
                strategyEntryDy.set("entryeffdt",date);
                handleEntryByStrategyType(newOrgDynamicObj,strategyEntryDy);
            }
            curStrategyDy.set(FIELD_ENTRYENTITY,dynamicObjectCollection);
            strategyColl.add(curStrategyDy);
        }
        // The history call is skipped when no strategies were found for the given orgs.
        if (strategyColl.size() > 0) {
            StrategyServiceHelper.addEmpStrategyHisByList(strategyColl.toArray(new DynamicObject[0]), "0");
        }

    }

    /**
     * Entry-level counterpart of handleMainByStrageType, using the same codes "0" to "4" on
     * entrydefstrategy. An unknown code leaves the entry's inherited and source orgs as copied,
     * and a missing entrydefstrategy throws NullPointerException.
     */
    private static void handleEntryByStrategyType(DynamicObject newOrgDy,DynamicObject strategyEntryDy) {
        DynamicObject entryStrategy = strategyEntryDy.getDynamicObject("entrydefstrategy");
        switch (entryStrategy.getString("strategytype")) {
            case "0" :
                handleSameParentStrategy(newOrgDy, strategyEntryDy);
                break;
            case "1":
                handleSameGroupOrgStrategy(newOrgDy, strategyEntryDy);
                break;
            case "2":
                handleSameCompanyOrgStrategy(newOrgDy, strategyEntryDy);
                break;
            case "3":
                handleSameBizUnitStrategy(newOrgDy, strategyEntryDy);
                break;
            case "4":
                handleSameSpecBizUnit(newOrgDy, strategyEntryDy, entryStrategy);
                break;
            default:
                break;
        }

    }

    /**
     * Type "0" makes the new org's parent both the inherited and the source org, each in reference
     * and _id form.
     */
    private static void handleSameParentStrategy(DynamicObject newOrgDy, DynamicObject strategyEntryDy) {
        strategyEntryDy.set("entryinheritedorg",newOrgDy.get(FIELD_PARENT));
        strategyEntryDy.set("entrysourceorg",newOrgDy.get(FIELD_PARENT));
        strategyEntryDy.set("entryinheritedorg_id"
                , HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_PARENT));
        strategyEntryDy.set("entrysourceorg_id"
                , HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_PARENT));
    }

    /**
     * Type "1" starts from the admin org values, then overwrites them with the group company
     * returned by the remote lookup on the parent id. If the lookup returns null, the admin org
     * values stay.
     */
    private static void handleSameGroupOrgStrategy(DynamicObject newOrgDy, DynamicObject strategyEntryDy) {
        handleSameBizUnitStrategy(newOrgDy, strategyEntryDy);
        DynamicObject groupDy = (DynamicObject) HRMServiceHelper.invokeHRMPService("haos"
                , "IHAOSService"
                , "getCompanyByAdminOrgId"
                , new Object[] { HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_PARENT), true });
        if(groupDy != null){
            strategyEntryDy.set("entryinheritedorg",groupDy.get("id"));
            strategyEntryDy.set("entrysourceorg",groupDy.get("id"));
            strategyEntryDy.set("entryinheritedorg_id", HistoryEntityUtils.getDynamicObjectFieldId(groupDy, "id"));
            strategyEntryDy.set("entrysourceorg_id", HistoryEntityUtils.getDynamicObjectFieldId(groupDy, "id"));
        }
    }

    /**
     * Type "2" makes the new org's company both the inherited and the source org.
     */
    private static void handleSameCompanyOrgStrategy(DynamicObject newOrgDy, DynamicObject strategyEntryDy) {
        strategyEntryDy.set("entryinheritedorg",newOrgDy.get(FIELD_COMPANY));
        strategyEntryDy.set("entrysourceorg",newOrgDy.get(FIELD_COMPANY));
        strategyEntryDy.set("entryinheritedorg_id", HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_COMPANY));
        strategyEntryDy.set("entrysourceorg_id", HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_COMPANY));
    }

    /**
     * Type "3" makes the new org's admin org both the inherited and the source org; it is also the
     * starting point for types "1" and "4".
     */
    private static void handleSameBizUnitStrategy(DynamicObject newOrgDy, DynamicObject strategyEntryDy) {
        strategyEntryDy.set("entryinheritedorg",newOrgDy.get(FIELD_ADMINORG));
        strategyEntryDy.set("entrysourceorg",newOrgDy.get(FIELD_ADMINORG));
        strategyEntryDy.set("entryinheritedorg_id", HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_ADMINORG));
        strategyEntryDy.set("entrysourceorg_id", HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_ADMINORG));
    }

    /**
     * Type "4" replaces the entry's definition with the type "3" definition of the same business
     * field, then fills orgs exactly as type "3" does.
     */
    private static void handleSameSpecBizUnit(DynamicObject newOrgDy, DynamicObject strategyEntryDy,
                                              DynamicObject entryStrategy) {
        DynamicObject strategyDy = StrategyServiceHelper.getStrategyTypeByBussinessfieldAndNumber(entryStrategy.getLong(FIELD_BUSSINESSFIELD_ID)
                , "3");
        strategyEntryDy.set("entrydefstrategy",strategyDy);
        strategyEntryDy.set("entrydefstrategy_id", HistoryEntityUtils.getDynamicObjectFieldId(strategyDy, "id"));
        handleSameBizUnitStrategy(newOrgDy, strategyEntryDy);
    }

    /**
     * The same cloning as copyEmpStrategyByOrg, but over org strategies and written through
     * addOrgStrategyHisByList with "0".
     */
    protected static void copyOrgStrategyByOrg(Map<Long,DynamicObject> map){
        List<Object> beforeBillOfOrgList = new ArrayList<>(map.keySet());
        DynamicObject[] oldOrgStrategyByOrgList = StrategyServiceHelper.getOrgStrategyAllFieldsByOrgList(beforeBillOfOrgList);
        DynamicObjectCollection strategyColl = new DynamicObjectCollection();

        for (DynamicObject dynamicObject : oldOrgStrategyByOrgList) {
            final DynamicObject curStrategyDy = new DynamicObject(dynamicObject.getDynamicObjectType());
            HRDynamicObjectUtils.copy(dynamicObject,curStrategyDy);
            long strategyId = DBServiceHelper.genGlobalLongId();
            // Looked up by the old record's orgteam.id; a missing key makes the getDate call throw
            // NullPointerException.
            final DynamicObject newOrgDy = map.get(dynamicObject.get(FIELD_ORGTEAM_ID));
            Date date = newOrgDy.getDate(FIELD_EFFECT_DATE);
            curStrategyDy.set("id",strategyId);
            curStrategyDy.set("orgteam",newOrgDy.get(FIELD_ADMINORG));
            curStrategyDy.set("effdt",date);
            handleMainByStrageType(dynamicObject,curStrategyDy,newOrgDy);
            DynamicObjectCollection dynamicObjectCollection = curStrategyDy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            for (DynamicObject strategyEntryDy:dynamicObjectCollection) {
                long entryId = DBServiceHelper.genGlobalLongId();
                Long strategyDyId = curStrategyDy.getLong("id");
                strategyEntryDy.set("id",entryId);
                strategyEntryDy.set("sourceentry",strategyDyId);
                strategyEntryDy.set("entryorgteam",newOrgDy.get(FIELD_ADMINORG));
                strategyEntryDy.set("entryorgteam_id", HistoryEntityUtils.getDynamicObjectFieldId(newOrgDy, FIELD_ADMINORG));
                strategyEntryDy.set("entryeffdt",date);
                handleEntryByStrategyType(newOrgDy,strategyEntryDy);
            }
            curStrategyDy.set(FIELD_ENTRYENTITY,dynamicObjectCollection);
            strategyColl.add(curStrategyDy);
        }
        if (strategyColl.size() > 0) {
            StrategyServiceHelper.addOrgStrategyHisByList(strategyColl.toArray(new DynamicObject[0]), "0");
        }
    }

    /**
     * 复刻组织全局策略信息
     */
    protected static void copyStrategyByOrg(Map<Long,DynamicObject> map){
        // Org strategies are cloned before emp strategies, both from the same old-to-new org map.
        copyOrgStrategyByOrg(map);

        copyEmpStrategyByOrg(map);
    }

    /**
     * 获取每个分组管理策略下需要比较的管理范围信息
     * @param parentIdMap 管理分组id和所属管理范围Map
     * @param parentHrbuMap HR业务单元管理策略
     */
    protected static void diffEachStrategy(MultiValueMap<Long, DynamicObject> parentIdMap,Map<Long,DynamicObject> parentHrbuMap){
        // parentIdMap maps parent admin org ids to the orgs under them. Current-version structure
        // rows of those parents are read, ordered by level, and every "!"-separated segment of
        // their structlongnumber is resolved to an HR org record. The result in parentHrbuMap is
        // keyed by each child org's id.
        Set<Long> parentIds = parentIdMap.keySet();
        logger.info("diffEachStrategy() parentIdMap:{}",parentIds);
        DynamicObject[] adminStructDys = queryAdminOrgStruct(parentIds);
        Map<String, DynamicObject> parentMap = getAllAdminOrgNumber(adminStructDys);
        for (DynamicObject structDy : adminStructDys) {
            String structLongNumber = structDy.getString("structlongnumber");
            Long parentIdByDy = structDy.getLong("adminorg.id");
            // Example: "A!B!C" splits into three segments; a single segment means the parent is
            // the root of its structure.
            String[] number = structLongNumber.split("!");
            for (DynamicObject orgDy :parentIdMap.get(parentIdByDy)) {
                if(number.length == 1){
                    // For a root parent, the matching HR org record is used, or a new object with
                    // id 100000 when there is none.
                    DynamicObject rootAdminOrgDy = setRootOrgDy(parentMap.get(number[0]), orgDy.getDynamicObjectType());
                    parentHrbuMap.put(orgDy.getLong("id"), rootAdminOrgDy);
                }else {
                    // Segments are visited left to right and each match overwrites the previous
                    // put. Example: "A!B!C" with B and C resolved stores C, the last resolved
                    // segment. When no segment resolves, nothing is stored for that org.
                    Arrays.stream(number).filter(key -> null != parentMap.get(key)).forEach( ob -> {
                        parentHrbuMap.put(orgDy.getLong("id"), parentMap.get(ob));
                    });
                }
            }
        }
        logger.info("diffEachStrategy() parentHrbuMap size:{}",parentHrbuMap.size());
    }

    /**
     * 设置组织
     * @param parentDy
     * @param dyType
     * @return
     */
    private static DynamicObject setRootOrgDy(DynamicObject parentDy, DynamicObjectType dyType) {
        // A null parent yields a new object of the given type with only id 100000 set; the same id
        // is the fallback key in saveParentNotInHrbuStrategy and getParentStrategyMap.
        DynamicObject rootDy;
        if(null == parentDy){
            rootDy = new DynamicObject(dyType);
            rootDy.set("id",100000L);
        }else{
            rootDy = parentDy;
        }
        return rootDy;
    }


    /**
     * 查询行政组织结构信息
     * @param parentList
     * @return
     */
    private static DynamicObject[] queryAdminOrgStruct(Set<Long> parentList){
        // Returns adminorg, longnumber and structlongnumber for current-version structure rows of
        // the given admin orgs, sorted by level.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("haos_adminorgstruct");
        QFilter currentFilter = new QFilter("iscurrentversion","=","1");
        QFilter idFilter = new QFilter("adminorg.id","in",parentList);
        return helper.query("adminorg,longnumber,structlongnumber"
                , new QFilter[]{idFilter,currentFilter}
                , "level");
    }

    /**
     * Hrbu业务单元范围
     * @param adminStructDys
     * @return
     */
    private static Map<String,DynamicObject> getAllAdminOrgNumber(DynamicObject[] adminStructDys){
        // Gathers every segment of every structlongnumber into a set, so repeated segments are
        // queried once. It then reads current-version haos_adminorghr records with those struct
        // numbers. Segments without a record are absent from the map, which is what
        // diffEachStrategy filters on. When two records share a struct number, the later one
        // overwrites the earlier.
        Set<String> numberSet = new HashSet<>();
        Arrays.stream(adminStructDys).forEach(dy -> {
            numberSet.addAll(Arrays.stream(dy.getString("structlongnumber").split("!"))
                    .collect(Collectors.toSet()));
        });
        HRBaseServiceHelper helper = new HRBaseServiceHelper("haos_adminorghr");
        QFilter idFilter = new QFilter(FIELD_STRUCT_NUMBER,"in",numberSet);
        idFilter.and("iscurrentversion","=","1");
        DynamicObject[] parentDy = helper.query("structnumber", new QFilter[]{idFilter});
        Map<String,DynamicObject> parentMap = Maps.newHashMapWithExpectedSize(parentDy.length);
        for (DynamicObject dy: parentDy) {
            parentMap.put(dy.getString(FIELD_STRUCT_NUMBER),dy);
        }
        return parentMap;
    }


    /**
     * 启用团队组织的策略
     * @param hasAdminOrgList
     */
    protected static void enableOrgStrategy(List<DynamicObject> hasAdminOrgList) {
        // A null or empty list does nothing. Otherwise the org ids are collected into a set, which
        // drops duplicates.
        if (ObjectUtils.isEmpty(hasAdminOrgList)){
            return ;
        }
        Set<Long> adminOrgIds = hasAdminOrgList.stream()
                .map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        doEnableOrgStrategy(adminOrgIds);
    }

    /**
     * 将当前组织下停用的管理策略启用
     * @param adminOrgIds
     */
    public static void doEnableOrgStrategy(Set<Long> adminOrgIds) {
        // Only strategies of the given orgs that are currently disabled (enable "0") are selected,
        // in both the org and emp tables. The same two filters are reused for both queries.
        QFilter orgTeamFilter = new QFilter(FIELD_ORGTEAM_ID, "in", adminOrgIds);
        QFilter disabledFilter = new QFilter("enable", "=", "0");
        DynamicObject[] hasSetOrgStrategyList = ORG_STRATEGY_HELPER.query("id, orgteam, inheritedorg, hrbu, sourceorg, strategytype, status, enable,effdt, effectivedate,changetype, modifytime, modifier, entryentity.id,entryentity.entryhrbu"
                + ",entryentity.entryinheritedorg, entryentity.entryenable,entryentity.entryorgteam,entryentity.bussinessfield"
                + ", entryentity.strategyentrytype,entryentity.entrysourceorg, entryeffdt, entryentity.entrydefstrategy, defstrategytype,entryentity.entrychangetype"
                , new QFilter[]{orgTeamFilter,disabledFilter});
        // Headers are set to enabled with status "C", and each entry to enabled with change type
        // "0". The objects were loaded with the listed fields only, and are saved back as loaded.
        if(hasSetOrgStrategyList.length > 0){
            Stream.of(hasSetOrgStrategyList).forEach(dy -> {
                dy.set("status","C");
                dy.set("enable","1");
                DynamicObjectCollection dynamicObjectCollection = dy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
                for (DynamicObject dynamicObject:dynamicObjectCollection) {
                    dynamicObject.set(FIELD_ENTRY_ENABLE,"1");
                    dynamicObject.set(FIELD_ENTRY_CHANGE_TYPE,"0");
                }
            });
            ORG_STRATEGY_HELPER.save(hasSetOrgStrategyList);
            // The log is written on a pool thread after the save returns, so the save is not held
            // up by logging; the task name differs between the org and emp passes.
            ThreadPools.executeOnce("kd.hr.hrcs.bussiness.service.StrategyHandleServiceHelper.doEnableOrgStrategy.org"
                    , () -> StrategyLogServiceHelper.writeLog(hasSetOrgStrategyList, hasSetOrgStrategyList
                            , StrategyLogServiceHelper.StrategyLogEnum.ORG_ENABLE, false));
        }
        DynamicObject[] hasSetEmpStrategyList = EMP_STRATEGY_HELPER.query("id, orgteam, inheritedorg, hrbu, sourceorg, strategytype, status, enable,effdt, effectivedate,changetype, modifytime, modifier, entryentity.id,entryentity.entryhrbu"
                +",entryentity.entryinheritedorg, entryentity.entryenable,entryentity.entryorgteam,entryentity.bussinessfield"
                +", entryentity.strategyentrytype,entryentity.entrysourceorg, entryeffdt, entryentity.entrydefstrategy, defstrategytype,entryentity.entrychangetype"
                , new QFilter[]{orgTeamFilter, disabledFilter});
        // The emp pass repeats the org pass; it runs even when no org strategy was found.
        if(hasSetEmpStrategyList.length > 0){
            Stream.of(hasSetEmpStrategyList).forEach(dy -> {
                dy.set("enable","1");
                dy.set("status", "C");
                DynamicObjectCollection dynamicObjectCollection = dy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
                for (DynamicObject dynamicObject:dynamicObjectCollection) {
                    dynamicObject.set(FIELD_ENTRY_ENABLE,"1");
                    dynamicObject.set(FIELD_ENTRY_CHANGE_TYPE,"0");
                }
            });
            EMP_STRATEGY_HELPER.save(hasSetEmpStrategyList);
            ThreadPools.executeOnce("kd.hr.hrcs.bussiness.service.StrategyHandleServiceHelper.doEnableOrgStrategy.emp"
                    , () -> StrategyLogServiceHelper.writeLog(hasSetEmpStrategyList, hasSetEmpStrategyList
                            , StrategyLogServiceHelper.StrategyLogEnum.ORG_ENABLE, false));
        }
    }

    /**
     * 获取继承自某orgTeam的所有策略，递归处理情形，记住防死循环
     * @param inheritedOrgStrategyMap key：继承自;value:继承自orgteam的策略
     * @param orgTeamList 继承自orgteam
     * @param level  运算防止死循环
     * @return 策略
     */
    protected static List<DynamicObject> getStratgyByInheritedOrg(
            Map<Long, List<DynamicObject>> inheritedOrgStrategyMap
            , List<Long> orgTeamList,int level) {
        // 避免组织版本库环形依赖，导致死循环，控制递归次数
        if (level > 15) {
            return null;
        }
        // Each call takes one layer: the strategies inheriting from any org in orgTeamList. Their
        // own orgteam ids become the next layer. Calls at levels 0 to 15 proceed, so a walk
        // started at 0 gathers at most 16 layers. Example: starting from [A], with A→[s1 of org B]
        // and B→[s2 of org C], the result is [s1, s2]. A cycle can add the same strategy more than
        // once before the limit stops it.
        level++;
        List<DynamicObject> strategys = Lists.newArrayListWithExpectedSize(inheritedOrgStrategyMap.size());
        for (Long orgTeamId : orgTeamList) {
            List<DynamicObject> inheritedStrategys = inheritedOrgStrategyMap.get(orgTeamId);
            if (inheritedStrategys != null) {
                strategys.addAll(inheritedStrategys);
            }
        }
        // Null, not an empty list, signals that nothing inherits; the caller checks for null
        // before appending.
        if (strategys.size() == 0) {
            return null;
        }
        // childAdminOrgIds 一层一层往下遍历
        List<Long> childAdminOrgIds = Lists.newArrayListWithExpectedSize(strategys.size());
        for (DynamicObject strategy : strategys) {
            // A strategy without an orgteam is still returned but does not extend the walk to
            // further layers.
            DynamicObject adminOrg = strategy.getDynamicObject("orgteam");
            if (adminOrg == null) {
                continue;
            }
            childAdminOrgIds.add(adminOrg.getLong("id"));
        }
        final List<DynamicObject> strategyByInheritedOrg
                = getStratgyByInheritedOrg(inheritedOrgStrategyMap, childAdminOrgIds,level);
        if (strategyByInheritedOrg != null) {
            strategys.addAll(strategyByInheritedOrg);
        }
        return strategys;
    }


    /**
     * 获取继承自Orgteam等于sourceorg的所有子entry，递归处理
     * @param strategyEntity 获取继承自Orgteam等于sourceorg的所有子entry
     * @param oldBussinessFieldId
     * @return 待处理的策略
     */
    protected static List<DynamicObject> getChildStrategyEntrysDys(String strategyType,DynamicObject strategyEntity
            , Long oldBussinessFieldId) {
        // Loads the entries that share this entry's source org and business field, from the emp
        // table for "emp" and the org table for anything else. If the entry is its own source,
        // those entries are returned minus any whose strategy id equals this entry's definition
        // id. Otherwise only the entries reachable through the inherited-org chain from this
        // entry's org are returned, and that walk can yield null.
        DynamicObject[] childStrategyEntrysDysHolder;
        Long oldSourceOrgId = strategyEntity.getLong("entrysourceorg.id");
        if(strategyType.equals("emp")){
            childStrategyEntrysDysHolder = StrategyServiceHelper.getEmpStrategyEntryBySourceOrgListAndBussinessField(oldSourceOrgId,oldBussinessFieldId);
        }else{
            childStrategyEntrysDysHolder = StrategyServiceHelper.getOrgStrategyEntryBySourceOrgListAndBussinessField(oldSourceOrgId,oldBussinessFieldId);
        }
        Long oldDefStrategyId = strategyEntity.getLong("entrydefstrategy.id");
        // 减1 踢出自己
        List<DynamicObject> childStrategyEntrysDys = Lists.newArrayListWithExpectedSize(childStrategyEntrysDysHolder.length - 1);
        if (isSourceOrg(strategyEntity)) {
            for (DynamicObject childStrategyEntry : childStrategyEntrysDysHolder) {
                Long childStrategyId = childStrategyEntry.getLong("strategy.id");
                // This comparison is what removes the entry's own record from the result.
                if (oldDefStrategyId.longValue() != childStrategyId.longValue()) {
                    childStrategyEntrysDys.add(childStrategyEntry);
                }
            }
        } else {
            // Groups the loaded entries by their inherited org id, which is the lookup shape
            // getStratgyByInheritedOrg expects.
            Map<Long, List<DynamicObject>> inheritedOrgStrategyMap = new HashMap<>(childStrategyEntrysDysHolder.length);
            for (DynamicObject childStrategyEntry : childStrategyEntrysDysHolder) {
                Long inheritedOrgId = childStrategyEntry.getLong("inheritedorg.id");
                List<DynamicObject> inheritedOrgDys = inheritedOrgStrategyMap.get(inheritedOrgId);
                if (inheritedOrgDys == null) {
                    inheritedOrgDys = new ArrayList<>();
                }
                inheritedOrgDys.add(childStrategyEntry);
                inheritedOrgStrategyMap.put(inheritedOrgId, inheritedOrgDys);
            }
            Long orgTeamId = strategyEntity.getLong("entryorgteam.id");
            List<Long> orgTeamIdList = Lists.newArrayListWithExpectedSize(1);
            orgTeamIdList.add(orgTeamId);
            // Walks from the entry's own org down through orgs inheriting from it, starting at
            // level 0.
            childStrategyEntrysDys = getStratgyByInheritedOrg(inheritedOrgStrategyMap, orgTeamIdList,0);
        }
        return childStrategyEntrysDys;
    }

    /**
     * 判断是不是sourceOrg
     * @param strategyEntry
     * @return
     */
    private static boolean isSourceOrg(DynamicObject strategyEntry) {
        // True when the entry's org team and source org have the same id; both ids are unboxed, so
        // each must be present.
        Long orgId = strategyEntry.getLong("entryorgteam.id");
        Long sourceOrg = strategyEntry.getLong("entrysourceorg.id");
        if (orgId.longValue() == sourceOrg.longValue()) {
            return true;
        }
        return false;
    }

    /**
     * 移除父组织中hrbu业务单元策略不同的组织子策略
     * @param orgDy 对应的组织
     * @param serviceHelper
     * @param strategyDy
     * @param parentEntryColl 策略分录集合
     * @param entryInheritedOrg 父组织dy
     * @param entrySourceOrg 父组织dy
     * @param bussinessTypeList 父组织的bussinessTypeId
     * @return
     */
    protected static DynamicObjectCollection setEntryByColl(DynamicObject orgDy
            , HRBaseServiceHelper serviceHelper
            , DynamicObject strategyDy
            , DynamicObjectCollection parentEntryColl, DynamicObject entryInheritedOrg
            , DynamicObject entrySourceOrg,List<DynamicObject> bussinessTypeList) {
        // Business types are indexed by business field id, and a later duplicate replaces an
        // earlier one. The parent's entries are sorted by id in place, which also reorders the
        // caller's collection. Only those whose business field is indexed are copied. Example:
        // parent entries 30(X), 10(Y) and 20(Z) with types for X and Z produce Z with seq 1, then
        // X with seq 2.
        Map<Long,DynamicObject> bussinessFieldIdMap = new HashMap<>(bussinessTypeList.size());
        for (DynamicObject dy: bussinessTypeList) {
            Long id = dy.getLong(FIELD_BUSSINESSFIELD_ID);
            bussinessFieldIdMap.put(id,dy);
        }
        int seq = 1;
        DynamicObjectCollection entryColl = new DynamicObjectCollection();
        parentEntryColl.sort(Comparator.comparing(dy -> dy.getLong("id")));
        for (DynamicObject parentEntryDy:parentEntryColl) {
            Long bussinessFieldId = parentEntryDy.getLong(FIELD_BUSSINESSFIELD_ID);
            Long hrbuId = parentEntryDy.getLong("entryhrbu.id");
            // When entryhrbu.id reads 0, the raw entryhrbu value is used instead.
            hrbuId = hrbuId.longValue() == 0L ? parentEntryDy.getLong("entryhrbu") : parentEntryDy.getLong("entryhrbu.id");
            DynamicObject enSourceOrg = parentEntryDy.getDynamicObject("entrysourceorg");
            if (bussinessFieldIdMap.containsKey(bussinessFieldId)) {
                String enable = parentEntryDy.getString(FIELD_ENTRY_ENABLE);
                // Each new entry takes the parent entry's enable flag and source org, the
                // definition indexed for its business field, and the caller's inherited org.
                DynamicObject strategyEntryDy = setStrategyEntryDy(serviceHelper
                        , parentEntryDy.getDynamicObject("bussinessfield")
                        , strategyDy,orgDy,hrbuId,entryInheritedOrg,enSourceOrg,bussinessFieldIdMap.get(bussinessFieldId),enable);
                strategyEntryDy.set("seq",seq);
                seq++;
                entryColl.add(strategyEntryDy);
            }
        }
        return entryColl;
    }

    /**
     * 给Entry实体进行赋值
     * @param serviceHelper
     * @param bussinessFieldDy
     * @param strategyDy
     * @param orgDy
     * @param hrbuId
     * @param entryInheritedOrg
     * @param entrySourceOrg
     * @param strategyTypeDy
     * @param enable
     * @return
     */
    protected static DynamicObject setStrategyEntryDy(HRBaseServiceHelper serviceHelper
            ,DynamicObject bussinessFieldDy
            ,DynamicObject strategyDy
            ,DynamicObject orgDy
            , Long hrbuId , DynamicObject entryInheritedOrg,DynamicObject entrySourceOrg
            ,DynamicObject strategyTypeDy
            ,String enable){
        // Builds a fresh entry row under a new global id, with sourceentry pointing to the header.
        // entryeffdt is the full current time here, unlike getCurrentDate, which keeps only the
        // date.
        DynamicObject strategyEntryDy = serviceHelper.generateEmptyEntryDynamicObject(FIELD_ENTRYENTITY);
        long entryId = DBServiceHelper.genGlobalLongId();
        Long strategyDyId = strategyDy.getLong("id");
        strategyEntryDy.set("id",entryId);
        strategyEntryDy.set("sourceentry",strategyDyId);
        strategyEntryDy.set("entryhrbu",hrbuId);
        strategyEntryDy.set("entryorgteam",orgDy);
        //处理sourceorg为空的情形
        if(entrySourceOrg == null){
            // Without a parent source org, the HR business unit id becomes the source org.
            strategyEntryDy.set("entrysourceorg",hrbuId);
        }else{
            strategyEntryDy.set("entrysourceorg",entrySourceOrg);
        }
        strategyEntryDy.set("entryinheritedorg",entryInheritedOrg);
        strategyEntryDy.set("bussinessfield",bussinessFieldDy);
        strategyEntryDy.set("entrydefstrategy", strategyTypeDy);
        strategyEntryDy.set(FIELD_ENTRY_ENABLE, enable);
        strategyEntryDy.set("strategyentrytype","0");
        strategyEntryDy.set("entryeffdt",new Date());
        // Replaces the org object set earlier in this method with just its id.
        strategyEntryDy.set("entryorgteam",orgDy.getLong("id"));
        return strategyEntryDy;
    }

    /**
     * 设置通用的字段
     * @param orgDy
     * @param serviceHelper
     * @param userId
     * @return
     */
    protected static DynamicObject setCommonFieldStrategyByNewOrg(DynamicObject orgDy
            ,HRBaseServiceHelper serviceHelper
            ,long userId){
        // A new header whose id and masterid are the same fresh global id. Creation and
        // modification times share one timestamp, and the header starts enabled with status "C".
        // orgteam starts as 0L, and both callers here set it to the org right after.
        DynamicObject strategyDy = serviceHelper.generateEmptyDynamicObject();
        Date nowDate = new Date();
        long id = DBServiceHelper.genGlobalLongId();
        strategyDy.set("id",id);
        strategyDy.set("masterid",id);
        strategyDy.set("createtime",nowDate);
        strategyDy.set("creator",userId);
        strategyDy.set("modifytime",nowDate);
        strategyDy.set("modifier",userId);
        strategyDy.set("enable","1");
        strategyDy.set("status","C");
        strategyDy.set("orgteam",0L);
        return strategyDy;
    }

    /**
     * 设置Entry实体集合
     * @param orgDy
     * @param serviceHelper
     * @param strategyDy
     * @param strategyList
     * @param hrbuId
     * @param entryInheritedOrg
     * @param entrySourceOrg
     * @return
     */
    protected static DynamicObjectCollection setEntryByNewOrg(DynamicObject orgDy,HRBaseServiceHelper serviceHelper,DynamicObject strategyDy,List<DynamicObject> strategyList,Long hrbuId,DynamicObject entryInheritedOrg,DynamicObject entrySourceOrg){
        // One enabled entry is built per strategy type, in list order, with seq starting at 1. The
        // HR business unit, inherited org and source org are the same for every entry.
        DynamicObjectCollection entryColl = new DynamicObjectCollection();
        int seq = 1;
        for (DynamicObject strategyTypeDy:strategyList) {
            DynamicObject strategyEntryDy = setStrategyEntryDy(serviceHelper
                    ,strategyTypeDy.getDynamicObject("bussinessfield")
                    ,strategyDy,orgDy,hrbuId,entryInheritedOrg,entrySourceOrg,strategyTypeDy,"1");
            strategyEntryDy.set("seq",seq);
            seq++;
            entryColl.add(strategyEntryDy);
        }
        return entryColl;
    }

    /**
     * 获取变化的策略Entrys
     * @param oldStrategyEntityMap
     * @param newStrategyEntityMap
     * @param businessFieldChangeListMap
     * @param hrbuChangedStrategyEntities
     * @return
     */
    protected static List<DynamicObject> getChangeStrategyEntitys(Map<Long,DynamicObject> oldStrategyEntityMap
            ,Map<Long,DynamicObject> newStrategyEntityMap,Map<Long,List<String>> businessFieldChangeListMap
            ,List<DynamicObject> hrbuChangedStrategyEntities) {
        // Old and new entries are paired by the old map's keys, and the new map must hold every
        // such key or getLong throws NullPointerException. Per pair, "entryhrbu" and/or
        // "entrysourceorg" are recorded when the ids differ. Example: old hrbu 1 / source 5 and
        // new hrbu 2 / source 5 give ["entryhrbu"], and the new entry also goes to
        // hrbuChangedStrategyEntities.
        List<DynamicObject> changeStrategyEntityList = Lists.newArrayListWithExpectedSize(newStrategyEntityMap.size());
        for (Map.Entry<Long,DynamicObject> entry: oldStrategyEntityMap.entrySet()) {
            List<String> changeFieldList = Lists.newArrayListWithExpectedSize(2);
            Long oldHrbuId = oldStrategyEntityMap.get(entry.getKey()).getLong("entryhrbu.id");
            Long oldSourceOrgId = oldStrategyEntityMap.get(entry.getKey()).getLong("entrysourceorg.id");
            Long newHrbuId = newStrategyEntityMap.get(entry.getKey()).getLong("entryhrbu.id");
            Long newSourceOrgId = newStrategyEntityMap.get(entry.getKey()).getLong("entrysourceorg.id");
            if (oldHrbuId.longValue() != newHrbuId.longValue()) {
                changeFieldList.add("entryhrbu");
                hrbuChangedStrategyEntities.add(newStrategyEntityMap.get(entry.getKey()));
            }
            if (oldSourceOrgId.longValue() != newSourceOrgId.longValue()) {
                changeFieldList.add("entrysourceorg");
            }
            if(!changeFieldList.isEmpty()) {
                // The old entry, not the new one, is returned for each changed pair.
                changeStrategyEntityList.add(oldStrategyEntityMap.get(entry.getKey()));
            }
            // A list is stored for every pair, empty when nothing changed, keyed by business field
            // id, so a later pair with the same field overwrites it.
            businessFieldChangeListMap.put(oldStrategyEntityMap.get(entry.getKey()).getLong(FIELD_BUSSINESSFIELD_ID), changeFieldList);
        }
        return changeStrategyEntityList;
    }

    /**
     * 保存父组织不在hrbu业务单元下的策略
     * @param serviceHelper 组装数据
     * @param orgDyList 组织dyList
     * @param userId 用户ID
     * @param parentNotInHrbuMap 父组织不在hrbu业务单元下的策略
     * @param allFieldDy 策略<<全部>>
     * @return 需要新增的策略
     */
    protected static DynamicObjectCollection saveParentNotInHrbuStrategy(HRBaseServiceHelper serviceHelper
            ,List<DynamicObject> orgDyList
            ,long userId
            ,Map<Long, DynamicObject>  parentNotInHrbuMap
            ,List<DynamicObject> bussinessTypeList
            ,DynamicObject allFieldDy){
        // For each distinct org, the parent strategy is taken from the org's entry in
        // parentNotInHrbuMap. Failing that, it is the strategy already built in this loop for the
        // org's parent, and failing that, the entry under key 100000. A parent must therefore come
        // before its children in orgDyList to be picked up. If key 100000 is also missing, the
        // hrbu read throws NullPointerException. Results are returned, not saved.
        DynamicObjectCollection strategyColl = new DynamicObjectCollection();
        orgDyList = orgDyList.stream().distinct().collect(Collectors.toList());
        HashMap<Long,DynamicObject> orgToDyMap = Maps.newHashMapWithExpectedSize(orgDyList.size());
        for (DynamicObject orgDy:orgDyList) {
            Long orgId = orgDy.getLong("id");
            Long parentOrgId = orgDy.getLong("parent.id");
            DynamicObject parentStrategy = null == parentNotInHrbuMap.get(orgId) ? orgToDyMap.get(parentOrgId) : parentNotInHrbuMap.get(orgId);
            if(null == parentStrategy){
                logger.info("StrategyHandleServiceHelper--saveParentNotInHrbuStrategy(),parentStrategy is null,orgId:{}",orgId);
                parentStrategy = parentNotInHrbuMap.get(100000L);
            }
            Long hrbuId = parentStrategy.getLong("hrbu.id");
            // Same fallback as in setEntryByColl: a zero hrbu.id falls back to the raw hrbu value.
            hrbuId = hrbuId.longValue() == 0L ? parentStrategy.getLong("hrbu") : parentStrategy.getLong("hrbu.id");
            DynamicObject sourceDy = parentStrategy.getDynamicObject("sourceorg");
            DynamicObject parentDy = orgDy.getDynamicObject(FIELD_PARENT);
            DynamicObject strategyDy = setCommonFieldStrategyByNewOrg(orgDy,serviceHelper,userId);
            DynamicObjectCollection parentEntryColl = parentStrategy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            strategyDy.set("hrbu",hrbuId);
            strategyDy.set("orgteam",orgDy);
            strategyDy.set("sourceorg",sourceDy);
            strategyDy.set("inheritedorg",parentDy);
            strategyDy.set("defstrategytype",allFieldDy);
            // Removes the all-fields definition from the caller's list so it is not turned into an
            // entry; after the first org this removal changes nothing.
            bussinessTypeList.remove(allFieldDy);
            DynamicObjectCollection entryColl = setEntryByColl(orgDy, serviceHelper, strategyDy, parentEntryColl,parentDy,sourceDy, bussinessTypeList);
            strategyDy.set(FIELD_ENTRYENTITY,entryColl);
            strategyColl.add(strategyDy);
            // Records the built strategy so that later orgs whose parent is this org can copy from
            // it.
            orgToDyMap.put(orgId,strategyDy);
        }

        return strategyColl;
    }

    /**
     * 设置新增加组织的策略信息-将父组织hrbu业务单元管理范围策略的相同类别策略移除
     * @param dyc 新增组织的策略dy
     * @param parentDyc 父组织策略dy
     * @param list 返回新增策略集合
     */
    protected static void setStrategyDyUpList(DynamicObject dyc,DynamicObject parentDyc,List<DynamicObject> list){
        // For each entry of the new org's strategy, the first parent entry with the same business
        // field is looked for. It only matches when the entry's definition id is in
        // ORG_STRATEGY_BIZ_TYPE_LIST, and a match copies hrbu and source org. Then every entry
        // whose definition type is neither "3" nor "5" inherits from the parent's orgteam. The
        // strategy is added to list once if at least one entry was changed that way.
        Date date = new Date();
        DynamicObjectCollection dycCollection = dyc.getDynamicObjectCollection(FIELD_ENTRYENTITY);
        DynamicObjectCollection parentDycCollection = parentDyc.getDynamicObjectCollection(FIELD_ENTRYENTITY);
        boolean inheritedOrgChanged = false;
        for (DynamicObject dy :dycCollection) {
            Long bussinessFieldId = dy.getLong(FIELD_BUSSINESSFIELD_ID);
            Long strategyId = dy.getLong("entrydefstrategy.id");
            for (DynamicObject parentDy:parentDycCollection) {
                Long parentBussinessFieldId = parentDy.getLong("bussinessfield.id");
                if(isSuccessSetStrategyUpFieldDy(date, dy, bussinessFieldId, strategyId, parentDy, parentBussinessFieldId)){break;}
            }
            // The inherited-org step below runs whether or not a parent entry matched above.
            DynamicObject strategyDy = dy.getDynamicObject("entrydefstrategy");
            if(!ObjectUtils.isEmpty(strategyDy)){
                String strategyType = strategyDy.getString("strategytype");
                if(HRStringUtils.equals(strategyType, "3")
                        || HRStringUtils.equals(strategyType, "5")){
                    continue;
                }else{
                    Long entryinheritedorgId = parentDyc.getLong(FIELD_ORGTEAM_ID);
                    dy.set("entryinheritedorg",entryinheritedorgId);
                    inheritedOrgChanged = true;
                }
            }
        }
        if(inheritedOrgChanged){list.add(dyc);}
    }

    /**
     * The id-list test does not depend on the parent entry, so an entry whose definition is
     * outside ORG_STRATEGY_BIZ_TYPE_LIST matches no parent entry at all.
     */
    private static boolean isSuccessSetStrategyUpFieldDy(Date date, DynamicObject dy, Long bussinessFieldId, Long strategyId, DynamicObject parentDy, Long parentBussinessFieldId) {
        if(parentBussinessFieldId.compareTo(bussinessFieldId) == 0
                && StrategyServiceHelper.ORG_STRATEGY_BIZ_TYPE_LIST.contains(strategyId)){
            dy.set("entryhrbu",parentDy.get("entryhrbu"));
            dy.set("entrysourceorg",parentDy.get("entrysourceorg"));
            dy.set(FIELD_ENTRY_CHANGE_TYPE,"0");
            dy.set("entryeffdt",date);
            return true;
        }
        return false;
    }

    /**
     * 反射获取不同方法获取管理策略信息
     * @param clazzName 反射类全称
     * @param strategyTypeDy 策略方案
     * @param orgIdList 组织Id集合
     * @param objectType 对象级别
     * @param isAllField 是否选择所有字段
     * @return 返回封装的管理策略信息
     */
    @SuppressWarnings("unchecked")
    protected static Map<Long, Map<String, Object>> invokeStrategyType(String clazzName
            , DynamicObject strategyTypeDy
            , List<Long> orgIdList
            , String objectType
            , Boolean isAllField){
        // Loads the class by its full name, creates it with its public no-argument constructor,
        // and calls its public setResultMap(DynamicObject, List, String, Boolean). The result is
        // cast to the nested map type without checking. Each reflective failure is logged and ends
        // in null, so callers must allow a null map. An exception thrown inside setResultMap
        // arrives wrapped as InvocationTargetException.
        Object instance = null;
        Class clazz = null;
        Method method = null;
        String errMsg = "StrategyServiceHelper invoke Class error :";
        try {
            clazz = Class.forName(clazzName);
            instance = clazz.newInstance();
            method = clazz.getMethod("setResultMap", DynamicObject.class, List.class,String.class,Boolean.class);
            return (Map<Long, Map<String, Object>>) method.invoke(instance, strategyTypeDy, orgIdList,objectType,isAllField);
        } catch (ClassNotFoundException e) {
            logger.error("ClassNotFoundException:" + errMsg + e);
        } catch (InstantiationException e) {
            logger.error("InstantiationException:" + errMsg + e);
        } catch (IllegalAccessException e) {
            logger.error("IllegalAccessException:" + errMsg + e);
        } catch (NoSuchMethodException e) {
            logger.error("NoSuchMethodException:" + errMsg + e);
        } catch (SecurityException e) {
            logger.error("SecurityException:" + errMsg + e);
        } catch (IllegalArgumentException e) {
            logger.error("IllegalArgumentException:" + errMsg + e);
        } catch (InvocationTargetException e) {
            logger.error("InvocationTargetException:" + errMsg + e);
        }
        return null;
    }

    /**
     * Each distinct HR business unit org gets its own header, with hrbu, orgteam, sourceorg and
     * inheritedorg all pointing to itself. The all-fields definition becomes the header's type and
     * is removed from the caller's strategyList. The remaining types become entries. The
     * collection is returned unsaved.
     */
    protected static DynamicObjectCollection saveHrbuStrategy(HRBaseServiceHelper serviceHelper
            ,List<DynamicObject> hrbuList
            ,long userId
            ,List<DynamicObject> strategyList
            ,DynamicObject allFieldDy) {
        DynamicObjectCollection strategyColl = new DynamicObjectCollection();
        hrbuList = hrbuList.stream().distinct().collect(Collectors.toList());
        for (DynamicObject orgDy:hrbuList) {
            Long orgId = orgDy.getLong("id");
            DynamicObject strategyDy = setCommonFieldStrategyByNewOrg(orgDy,serviceHelper,userId);
            strategyDy.set("hrbu",orgId);
            strategyDy.set("orgteam",orgDy);
            strategyDy.set("sourceorg",orgDy);
            strategyDy.set("inheritedorg",orgDy);
            strategyDy.set("defstrategytype",allFieldDy);
            strategyList.remove(allFieldDy);
            DynamicObjectCollection entryColl = setEntryByNewOrg(orgDy,serviceHelper,strategyDy,strategyList,orgId,orgDy,orgDy);
            strategyDy.set(FIELD_ENTRYENTITY,entryColl);
            strategyColl.add(strategyDy);
        }
        return strategyColl;
    }

    /**
     * 分组管理分类Map
     * @param strategyEntryDys
     * @param bussinessField
     * @return
     */
    protected static Map<String, Object> getHrbuReturnMap(DynamicObject[] strategyEntryDys, Long bussinessField) {
        // Looks for the entry with the given business field. The first match returns type
        // "sourceentry" with its id and hrbu. Each non-match seen before that overwrites
        // defResult, so without a match the last entry comes back as "defStrategy". Example:
        // fields [X, Y] searched for Z return Y's id. An empty array gives an empty map, and a
        // null bussinessField throws NullPointerException.
        Map<String,Object> result = new HashMap<>();
        Map<String,Object> defResult = new HashMap<>();
        if(null == strategyEntryDys){
            return result;
        }
        for (DynamicObject dy:strategyEntryDys) {
            Long bussinessFieldId = dy.getLong(FIELD_BUSSINESSFIELD_ID);
            if(bussinessField.compareTo(bussinessFieldId) == 0){
                result.put("type", "sourceentry");
                result.put("id", dy.getLong("id"));
                result.put("hrbu",dy.getDynamicObject("hrbu"));
                break;
            }else {
                defResult.put("type", "defStrategy");
                defResult.put("id", dy.getLong("id"));
                defResult.put("hrbu",dy.getDynamicObject("hrbu"));
            }
        }
        if(result.size() == 0 ){
            return defResult;
        }
        return result;
    }

    /**
     * Runs setChangeEntryValue over every entry of every strategy. Each strategy's changed fields
     * are gathered into one set keyed by its orgteam id, and a later strategy with the same org
     * replaces an earlier set. The entries are updated in place, and the map is the input to
     * classifyChangeStrategys.
     */
    protected static Map<Long, Set<String>> getOrgChangeFieldSetMap(Map<Long, DynamicObject> strategyDysConvertToMap
            , Map<Long, List<String>> businessFieldChangeListMap
            , Map<Long, List<Long>> bussinessfieldOrgListMap
            , DynamicObject[] orgStrategyDys) {
        // 各组织管理策略实际变化的属性字段
        Map<Long, Set<String>> orgChangeFieldSetMap = Maps.newHashMapWithExpectedSize(orgStrategyDys.length);
        for (DynamicObject orgStrategyDy : orgStrategyDys) {
            Set<String> orgChangeFieldSet = Sets.newHashSetWithExpectedSize(4);
            DynamicObjectCollection orgStrategyEntrys = orgStrategyDy.getDynamicObjectCollection(FIELD_ENTRYENTITY);
            for (DynamicObject orgStrategyEntry : orgStrategyEntrys) {
                setChangeEntryValue(strategyDysConvertToMap, businessFieldChangeListMap
                        , bussinessfieldOrgListMap, orgStrategyDy, orgChangeFieldSet, orgStrategyEntry);
            }
            orgChangeFieldSetMap.put(orgStrategyDy.getLong(FIELD_ORGTEAM_ID), orgChangeFieldSet);
        }
        return orgChangeFieldSetMap;
    }

    /**
     * 将父组织需要比较的HRBU业务范围管理策略插入到各个组织对下的管理策略
     * @param strategyDys 暂时查询处理的所有策略信息
     * @param parentNotInHrbuMap HRBU业务范围子组织策略
     * @return 返回各个组织对应的HRBU业务范围管理策略信息
     */
    protected static Map<Long, DynamicObject> getParentStrategyMap(DynamicObject[] strategyDys
            , Map<Long, DynamicObject> parentNotInHrbuMap) {
        // The strategy of org 100000 is stored under key 100000. Otherwise each strategy is stored
        // under every child org whose parent in parentNotInHrbuMap is the strategy's org. The
        // result is keyed by child org; every strategy is checked against every map entry, and
        // later matches overwrite earlier ones.
        Map<Long,DynamicObject> parentStrategyMap = new HashMap<>();
        for (DynamicObject dy:strategyDys) {
            Long orgId = dy.getLong(FIELD_ORGTEAM_ID);
            if (Long.compare(orgId,100000L) == 0){
                parentStrategyMap.put(100000L,dy);
            }
            for (Map.Entry<Long,DynamicObject> entry : parentNotInHrbuMap.entrySet()){
                Long keyValue = entry.getKey();
                Long parentOrgId = entry.getValue().getLong("id");
                if (Long.compare(orgId,parentOrgId) == 0){
                    parentStrategyMap.put(keyValue,dy);
                }
            }
        }
        return parentStrategyMap;
    }

    /**
     * 新增管理策略信息
     * @param strategyList 新增组织的策略dyList
     * @param parentStrategyList 新增组织的父组织策略dyList
     * @return 按父组织策略更新分录之后的策略信息
     */
    protected static List<DynamicObject> getStrategyUpList(DynamicObject[] strategyList
            , DynamicObject[] parentStrategyList) {
        // Only the first element of each array is used, and an empty or null array on either side
        // returns an empty list. The header's inheritedorg and changetype are set before the entry
        // check, so they change even when the strategy is not added to the list.
        List<DynamicObject> list = new ArrayList<>(1);
        if(ObjectUtils.isEmpty(strategyList) || ObjectUtils.isEmpty(parentStrategyList)){
            return list;
        }
        DynamicObject dyc = strategyList[0];
        DynamicObject parentDyc = parentStrategyList[0];
        dyc.set("inheritedorg",parentDyc.get("orgteam.id"));
        dyc.set("changetype","0");
        setStrategyDyUpList(dyc, parentDyc, list);
        return list;
    }

    protected static QFilter queryEnableAndDefEntryByBussinessField(Long orgId, Long bussinessField) {
        // Combines orgteam = orgId, business field = bussinessField and enable = "1". The return
        // values of and() are discarded, so the result depends on and() attaching the condition to
        // the filter it is called on.
        QFilter orgFilter = new QFilter("orgteam","=",orgId);
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id","=",bussinessField);
        QFilter enableFilter = new QFilter("enable","=","1");
        bussinessFieldFilter.and(enableFilter);
        orgFilter.and(bussinessFieldFilter);
        return orgFilter;
    }

    /**
     * Returns a mutable list with the emp business object id first and the org id second.
     */
    protected static List<Long> initBussinessObjectIdList() {
        List<Long> bussinessObjectIds = new ArrayList<>();
        bussinessObjectIds.add(ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_EMP);
        bussinessObjectIds.add(ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_ORG);
        return bussinessObjectIds;
    }

    /**
     * Maps each org team to its level, taken from enabled, current-version structure rows. The
     * DataSet is closed by try-with-resources even if reading fails. An org with several rows
     * keeps the level of the last row read, and an org with no row is simply absent from the map.
     */
    public static HashMap<Long , Integer> getOrgLevelMap(Set<Long> ids) {
        HashMap<Long, Integer> levelMap = Maps.newHashMapWithExpectedSize(16);
        QFilter qFilter = new QFilter("orgteam", "in", ids);
        QFilter hisDataFilter = new QFilter("enable", "=", '1');
        hisDataFilter.and("iscurrentversion", "=", '1');
        try (DataSet dataSet = ORG_LEVEL_HELPER.queryDataSet("StrategyServiceHelper.getOrgLevelMap", "orgteam,level"
                , new QFilter[]{qFilter, hisDataFilter})) {
            while (dataSet.hasNext()) {
                Row next = dataSet.next();
                levelMap.put(next.getLong("orgteam"), next.getInteger("level"));
            }
        }
        return levelMap;
    }

}
