// Stand-in for the host platform's ObjectUtils.
package kd.bos.dataentity.utils;

import java.lang.reflect.Array;
import java.util.Collection;

public class ObjectUtils {

    /** null, an empty array or an empty collection. */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return object instanceof Collection && ((Collection<?>) object).isEmpty();
    }
}
