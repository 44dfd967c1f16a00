// Stand-in for the host platform's HRDynamicObjectUtils.
package kd.hr.hbp.common.util;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class HRDynamicObjectUtils {

    /** Copies every value of from into to; entry rows are copied as new rows. */
    public static void copy(DynamicObject from, DynamicObject to) {
        for (String name : new ArrayList<>(from.getDynamicObjectType().getProperties())) {
            Object value = from.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    DynamicObject newRow = new DynamicObject(row.getDynamicObjectType());
                    copy(row, newRow);
                    rows.add(newRow);
                }
                value = rows;
            }
            to.set(name, value);
        }
    }
}
