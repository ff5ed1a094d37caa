/*
 * A layer picture blended over the photo in linear burn mode at a weight (GPUImageLayerFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLayerLinearBurnFilter extends GPUImageLayerFilter {

    public GPUImageLayerLinearBurnFilter() {
        super(layerShader("max(base.rgb + layer.rgb - 1.0, 0.0)"));
    }
}
