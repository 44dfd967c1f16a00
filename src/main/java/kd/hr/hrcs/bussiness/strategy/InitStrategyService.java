/*
 * Implementations receive a page cache through setPageCache and do the initialization in
 * initStrategy.
 */
package kd.hr.hrcs.bussiness.strategy;

import kd.bos.form.IPageCache;

/**
 * 一键初始化组织（员工）管理策略，由列表插件传入实现
 */
public interface InitStrategyService {

    void setPageCache(IPageCache pageCache);

    void initStrategy();
}
