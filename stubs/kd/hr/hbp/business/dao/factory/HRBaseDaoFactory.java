// Stand-in for the host platform's HRBaseDaoFactory: a dao reads the same store as HRBaseServiceHelper.
package kd.hr.hbp.business.dao.factory;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRBaseDaoFactory {

    public static HRBaseServiceHelper getInstance(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }
}
