/*
 * Callback reporting a single Boolean outcome, or the failure that prevented it.
 */
package map.android.baidu.lutao.callback;

public interface ResultCallback {
    void onResult(Boolean result);
    void onError(Throwable e);
}
