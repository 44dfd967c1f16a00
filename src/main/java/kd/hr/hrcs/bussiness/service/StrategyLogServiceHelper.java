/*
 * Writes one app log per changed strategy, named by a StrategyLogEnum constant and describing the
 * values that differ from the strategy's earlier state. writeLog pairs each new object with the
 * old one of the same primary key. appendChangedValues walks the new object's properties and
 * recurses one level into entry collections. toText reduces a referenced DynamicObject to its
 * primary key, so references compare by id. All logs of one call go to ILogService in a single
 * batch.
 */
package kd.hr.hrcs.bussiness.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.AppMetadataCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.service.ServiceFactory;

/**
 * 管理策略变更日志
 */
public class StrategyLogServiceHelper {

    /**
     * 策略变更操作
     */
    public enum StrategyLogEnum {
        /**
         * The constant's name() becomes the log's operation name.
         */
        USER_NEW, INHERITEDORG_MODIFY, ORG_DISABLE, ORG_ENABLE
    }

    /**
     * 记录策略变更日志，实体为策略自身的实体
     *
     * @param newDys  变更后的策略
     * @param oldDys  变更前的策略
     * @param logEnum 操作
     * @param isEntry true：单条分录；false：整个策略，连同分录一起比较
     */
    public static void writeLog(DynamicObject[] newDys, DynamicObject[] oldDys, StrategyLogEnum logEnum, boolean isEntry) {
        // A null entity type makes each log use the strategy's own entity name.
        writeLog(newDys, oldDys, logEnum, isEntry, null);
    }

    /**
     * 记录策略变更日志：每条变更后的策略一条日志，描述其与同id的变更前策略不同的值；
     * 变更前策略即其自身或没有时，描述其持有的值
     *
     * @param entityType 日志的实体，为空时取策略自身的实体
     */
    public static void writeLog(DynamicObject[] newDys, DynamicObject[] oldDys, StrategyLogEnum logEnum, boolean isEntry,
                                DynamicObjectType entityType) {
        // oldDys must be an array, empty when there is no earlier state, since Arrays.asList
        // rejects null. If two old objects share a key, the later one wins.
        Map<Object, DynamicObject> oldDyMap = toPkMap(Arrays.asList(oldDys));
        List<AppLogInfo> appLogInfoList = Lists.newArrayListWithExpectedSize(newDys.length);
        for (DynamicObject newDy : newDys) {
            String entityNum = entityType == null ? newDy.getDynamicObjectType().getName() : entityType.getName();
            // Each description opens with entity and key, e.g. "hrcs_orgstrategy 1:", followed by
            // one " field old -> new;" part per change.
            StringBuilder description = new StringBuilder(entityNum).append(' ').append(newDy.getPkValue()).append(':');
            // When isEntry is true, collection-valued properties are skipped; otherwise entry rows
            // are compared as well.
            appendChangedValues(description, newDy, oldDyMap.get(newDy.getPkValue()), !isEntry);
            AppLogInfo appLogInfo = new AppLogInfo();
            appLogInfo.setOpName(logEnum.name());
            appLogInfo.setOpDescription(description.toString());
            appLogInfo.setBizObjID(entityNum);
            appLogInfo.setBizAppID(AppMetadataCache.getAppInfo("hrcs").getId());
            appLogInfo.setUserID(RequestContext.get().getCurrUserId());
            appLogInfoList.add(appLogInfo);
        }
        // One batch call covers all logs; an empty newDys still makes the call, with an empty
        // list.
        ServiceFactory.getService(ILogService.class).addBatchLog(appLogInfoList);
    }

    private static Map<Object, DynamicObject> toPkMap(List<DynamicObject> dys) {
        Map<Object, DynamicObject> map = Maps.newHashMap();
        dys.forEach(dy -> map.put(dy.getPkValue(), dy));
        return map;
    }

    private static void appendChangedValues(StringBuilder description, DynamicObject newDy, DynamicObject oldDy, boolean withEntry) {
        for (String field : newDy.getDynamicObjectType().getProperties()) {
            Object newValue = newDy.get(field);
            // A missing old object, or the very same instance passed as old, makes every old value
            // null, so each non-null value logs as "null -> value".
            Object oldValue = oldDy == null || oldDy == newDy ? null : oldDy.get(field);
            if (newValue instanceof DynamicObjectCollection) {
                if (!withEntry) {
                    continue;
                }
                // Old entries are matched by primary key. A new entry with no old counterpart is
                // compared against nothing, so all its values are reported.
                Map<Object, DynamicObject> oldEntryMap = oldValue instanceof DynamicObjectCollection
                        ? toPkMap((DynamicObjectCollection) oldValue) : Maps.newHashMap();
                for (DynamicObject entry : (DynamicObjectCollection) newValue) {
                    StringBuilder entryDescription = new StringBuilder();
                    // Recursion passes false, so collections inside entries are never descended.
                    appendChangedValues(entryDescription, entry, oldEntryMap.get(entry.getPkValue()), false);
                    // Only entries with at least one change are written, e.g. " entryentity 11:
                    // entryhrbu 100 -> 200;".
                    if (entryDescription.length() > 0) {
                        description.append(' ').append(field).append(' ').append(entry.getPkValue()).append(':').append(entryDescription);
                    }
                }
                continue;
            }
            // Comparing text rather than objects means two reference objects with the same id
            // count as unchanged, while org(100) against org(200) logs "100 -> 200".
            String newText = toText(newValue);
            String oldText = toText(oldValue);
            // A property that is null on both sides is equal here and writes nothing.
            if (!Objects.equals(newText, oldText)) {
                description.append(' ').append(field).append(' ').append(oldText).append(" -> ").append(newText).append(';');
            }
        }
    }

    private static String toText(Object value) {
        Object id = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        // A null value, or a reference without a key, gives null, which appends as "null".
        return id == null ? null : id.toString();
    }
}
