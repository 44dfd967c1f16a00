// Stand-in for the host platform's HistoryEntityUtils.
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {

    /** The id the field refers to, whether it holds a record or only its id. */
    public static long getDynamicObjectFieldId(DynamicObject dynamicObject, String field) {
        Object value = dynamicObject.get(field);
        return value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : dynamicObject.getLong(field);
    }
}
