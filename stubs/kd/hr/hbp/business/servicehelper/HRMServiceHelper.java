// Stand-in for the host platform's HRMServiceHelper (calls to other apps' micro-services). The one
// service called here, haos IHAOSService.getCompanyByAdminOrgId, is the same look-up as
// StrategyServiceHelper.getCompanyByAdminOrgId(long, boolean); any other is refused.
package kd.hr.hbp.business.servicehelper;

import kd.bos.exception.KDBizException;
import kd.hr.hrcs.bussiness.service.StrategyServiceHelper;

public class HRMServiceHelper {

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        if (!"haos".equals(appId) || !"IHAOSService".equals(serviceName) || !"getCompanyByAdminOrgId".equals(methodName)) {
            throw new KDBizException("No service " + appId + "." + serviceName + "." + methodName);
        }
        return StrategyServiceHelper.getCompanyByAdminOrgId((Long) args[0], (Boolean) args[1]);
    }
}
