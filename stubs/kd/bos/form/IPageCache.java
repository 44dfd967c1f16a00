// Stand-in for the host platform's IPageCache: the member the strategy helpers call.
package kd.bos.form;

public interface IPageCache {

    String get(String key);
}
