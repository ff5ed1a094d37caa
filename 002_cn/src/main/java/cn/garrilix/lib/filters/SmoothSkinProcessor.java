/*
 * Holds two static flags that control caching of intermediate results. (It loaded a magic_effects
 * native library, which this project does not have: its pixel routines are Java, in CMTProcessor,
 * GaussianBlur and ImageProcessUtils, and this class declares no native method.)
 */
package cn.garrilix.lib.filters;

public class SmoothSkinProcessor {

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
