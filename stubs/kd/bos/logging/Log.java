// Stand-in for the host platform's Log: writes to the console (standard error), "{}" taking the arguments in turn.
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    /**
     * Always true in this stub, whereas the platform's logger reports whether info is enabled at
     * its configured level.
     */
    public boolean isInfoEnabled() {
        return true;
    }

    public void info(String message, Object... args) {
        System.err.println("INFO " + name + " - " + format(message, args));
    }

    public void error(String message, Object... args) {
        System.err.println("ERROR " + name + " - " + format(message, args));
    }

    public void error(Throwable throwable) {
        System.err.println("ERROR " + name + " - " + throwable);
    }

    private static String format(String message, Object... args) {
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at < 0) {
                break;
            }
            text.replace(at, at + 2, String.valueOf(arg));
        }
        return text.toString();
    }
}
