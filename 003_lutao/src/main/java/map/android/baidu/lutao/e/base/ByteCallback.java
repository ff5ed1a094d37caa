/*
 * Callback that receives an int code and a raw byte payload, as used by the bound search in
 * MapBoundApi.
 */
package map.android.baidu.lutao.e.base;

public interface ByteCallback {
    void onData(int code, byte[] data);
}
