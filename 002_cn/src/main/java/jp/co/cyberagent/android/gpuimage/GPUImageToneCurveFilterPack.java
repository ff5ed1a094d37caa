/*
 * The library's tone curve packed with its curve file: set up the same way as
 * GPUImageAmpCurveFilter (SetContext, SetCurveFilePath), which does the work.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageToneCurveFilterPack extends GPUImageAmpCurveFilter {
}
