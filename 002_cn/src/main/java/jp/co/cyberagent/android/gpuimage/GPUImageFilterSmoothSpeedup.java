/*
 * The faster skin smoothing: the library's one-pass bilateral filter, nine samples a pixel where
 * GPUImageFilterLiveSmooth takes twenty-five.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageFilterSmoothSpeedup extends GPUImageBilateralFilter {

    public GPUImageFilterSmoothSpeedup(Context context) {
        super();
    }
}
