/*
 * Saturation built with no value and given one through setSaturation: the library's saturation
 * filter does that work (0 grey, 1 unchanged, above 1 more colourful).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter2 extends GPUImageSaturationFilter {
}
