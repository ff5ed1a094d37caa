/*
 * A layer picture blended over the photo in multiply mode at a weight (GPUImageLayerFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLayerMultiplyFilter extends GPUImageLayerFilter {

    public GPUImageLayerMultiplyFilter() {
        super(layerShader("base.rgb * layer.rgb"));
    }
}
