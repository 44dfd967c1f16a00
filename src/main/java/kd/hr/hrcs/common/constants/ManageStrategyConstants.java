package kd.hr.hrcs.common.constants;

/**
 * 管理策略常量
 */
public class ManageStrategyConstants {

    /**
     * 业务对象：员工
     */
    public static final Long LONG_BUSSINESSOBJECTID_ID_EMP = 1010001L;

    /**
     * 业务对象：组织
     */
    public static final Long LONG_BUSSINESSOBJECTID_ID_ORG = 1010002L;

    /**
     * 员工业务字段：全部字段
     */
    public static final Long LONG_ALLFIELD_BUSSTYPE_ID_EMP = 1020001L;

    /**
     * 组织业务字段：全部字段
     */
    public static final Long LONG_ALLFIELD_BUSSTYPE_ID_ORG = 1020002L;
}
