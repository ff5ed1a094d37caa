/*
 * Callback reporting a boolean array outcome, or the failure that prevented it.
 */
package map.android.baidu.lutao.callback;

public interface ArrayResultCallback {
    void onResult(boolean[] result);
    void onError(Throwable e);
}
