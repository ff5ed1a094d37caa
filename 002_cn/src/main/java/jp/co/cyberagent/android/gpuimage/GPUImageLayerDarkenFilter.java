/*
 * A layer picture blended over the photo in darken mode at a weight (GPUImageLayerFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLayerDarkenFilter extends GPUImageLayerFilter {

    public GPUImageLayerDarkenFilter() {
        super(layerShader("min(base.rgb, layer.rgb)"));
    }
}
