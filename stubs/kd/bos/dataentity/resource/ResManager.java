// Stand-in for the host platform's ResManager: no language packs, the given text is the text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
