/*
 * Creates a new HRMServiceResult already marked successful; callers turn it into a failure and add
 * a message when needed.
 */
package kd.hr.hrcs.bussiness.strategy;

import kd.hr.hbp.common.mservice.HRMServiceResult;

/**
 * 管理策略对外服务助手
 */
public class StrategyApiServiceHelper {

    /**
     * @return 新的处理结果，初始为成功
     */
    public static HRMServiceResult getResult() {
        HRMServiceResult result = new HRMServiceResult();
        result.setSuccess(true);
        return result;
    }
}
