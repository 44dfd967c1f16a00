// Stand-in for the host platform's RequestContext. There is no sign-in service here: every call
// runs as the one local user.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return 1L;
    }
}
