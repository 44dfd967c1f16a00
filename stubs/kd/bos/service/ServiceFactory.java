// Stand-in for the host platform's ServiceFactory: serves only the log service, which keeps the
// logs it is given in APP_LOGS.
package kd.bos.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.exception.KDBizException;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;

public class ServiceFactory {

    public static final List<AppLogInfo> APP_LOGS = new CopyOnWriteArrayList<>();

    public static <T> T getService(Class<T> serviceClass) {
        if (serviceClass != ILogService.class) {
            throw new KDBizException("No service " + serviceClass.getName());
        }
        ILogService logService = APP_LOGS::addAll;
        return serviceClass.cast(logService);
    }
}
