/*
 * Loads the magic_effects native library on first use of the class and holds two static flags that
 * control caching of intermediate results.
 */
package cn.garrilix.lib.filters;

public class SmoothSkinProcessor {

    static {
        System.loadLibrary("magic_effects");
    }

    /**
     * 是否缓存中间结果。
     */
    private static boolean sIsCache = false;


    /**
     * 是否需要保存中间结果。
     */
    private static boolean sIsNeedCache = false;

    public static void closeCache() {
        sIsCache = false;
        sIsNeedCache = false;
    }

    /**
     * Marks caching as needed but clears sIsCache, so caching starts from nothing.
     */
    public static void openCache() {
        sIsCache = false;
        sIsNeedCache = true;
    }

}
