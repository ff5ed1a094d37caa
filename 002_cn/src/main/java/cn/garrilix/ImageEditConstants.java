/*
 * The result codes that the photo editor hands back through ImageEditSdk.setResult.
 */
package cn.garrilix;

public class ImageEditConstants {
    public static final int RESULT_CODE_SUCC = 0;
    public static final int RESULT_CODE_LOAD_IMG_ERROR = -1;
    public static final int RESULT_CODE_OTHER_ERROR = -2;
}
