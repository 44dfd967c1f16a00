/*
 * Gathers, for one business field, the project-team strategy entries that inherit from the given
 * orgs and then, level by level, from the project teams those entries belong to. The new hrbu is
 * set on each entry in memory only. Results accumulate in the caller's childEntrys list and
 * nothing is saved here, so saving is left to the caller.
 */
package kd.hr.hrcs.bussiness.service;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 项目团队管理策略的业务逻辑
 */
public class ProjStrategyServiceHelper {

    /**
     * 获取继承自某些组织（项目团队）的项目团队策略分录并赋上新的hrbu，按所属项目团队逐层向下，不保存
     *
     * @param level            当前层级，防止死循环
     * @param bussinessFieldId 业务字段id
     * @param inheritedOrgIds  继承自的组织id
     * @param hrbu             新的业务单元
     * @param childEntrys      收集的项目团队策略分录
     * @param projEntryHelper  项目团队策略分录
     */
    public static void getChildStrategyEntrysDys(long level, Long bussinessFieldId, List<Long> inheritedOrgIds,
                                                 DynamicObject hrbu, List<DynamicObject> childEntrys,
                                                 HRBaseServiceHelper projEntryHelper) {
        // 与 StrategyHandleServiceHelper.getStratgyByInheritedOrg 一样控制递归次数
        if (level > 15 || inheritedOrgIds.isEmpty()) {
            // Stops past level 15 or when the previous level found nothing; a call starting at
            // level 0 runs at most 16 queries.
            return;
        }
        QFilter bussinessFieldFilter = new QFilter("bussinessfield.id", "=", bussinessFieldId);
        QFilter inheritedOrgFilter = new QFilter("inheritedorg.id", "in", inheritedOrgIds);
        DynamicObject[] projEntrys = projEntryHelper.query("id,parent,strategy,hrbu,inheritedorg,effdt,bussinessfield",
                new QFilter[]{bussinessFieldFilter, inheritedOrgFilter});
        for (DynamicObject projEntry : projEntrys) {
            projEntry.set("hrbu", hrbu);
            childEntrys.add(projEntry);
        }
        // This level's parent ids become the next level's inherited-org ids. From [10], entry 501
        // with parent 600 gives [600]; its entry 502 gives [700]; an empty result then ends the
        // descent.
        List<Long> projTeamIds = Stream.of(projEntrys).map(dy -> dy.getLong("parent.id")).collect(Collectors.toList());
        getChildStrategyEntrysDys(level + 1, bussinessFieldId, projTeamIds, hrbu, childEntrys, projEntryHelper);
    }
}
