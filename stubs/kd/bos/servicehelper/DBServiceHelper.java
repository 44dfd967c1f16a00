// Stand-in for the host platform's DBServiceHelper: distinct ids from a counter.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    public static long genGlobalLongId() {
        return NEXT_ID.getAndIncrement();
    }
}
