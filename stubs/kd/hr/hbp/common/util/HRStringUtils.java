// Stand-in for the host platform's HRStringUtils.
package kd.hr.hbp.common.util;

public class HRStringUtils {

    public static boolean equals(String one, String other) {
        return one == null ? other == null : one.equals(other);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
