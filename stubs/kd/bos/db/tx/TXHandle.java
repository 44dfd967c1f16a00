// Stand-in for the host platform's TXHandle: a handle inside an open transaction joins it; when
// the outer one closes after markRollback, every record is put back as it was at its start.
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TXHandle {

    private static int depth;
    private static boolean rollback;
    private static Map<String, Map<Object, DynamicObject>> snapshot;

    static TXHandle open() {
        if (depth++ == 0) {
            rollback = false;
            snapshot = HRBaseServiceHelper.snapshot();
        }
        return new TXHandle();
    }

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        if (--depth == 0 && rollback) {
            HRBaseServiceHelper.restore(snapshot);
        }
    }
}
