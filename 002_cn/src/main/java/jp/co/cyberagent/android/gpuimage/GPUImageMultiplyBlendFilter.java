/*
 * A changed copy of the multiply blend of gpuimage-library 1.4.0 (CyberAgent, Apache License 2.0),
 * as the project's code uses it: the same blend, whose layer is a picture read from the assets and
 * shown at a weight (SetContext, SetLayerWeight, SetLayerFilePath of GPUImageLayerFilter). The
 * build compiles this class over the library's own.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageLayerFilter {

    public static final String MULTIPLY_BLEND_FRAGMENT_SHADER = LAYER_SHADER_START
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp vec4 blended = overlayer * base + overlayer * (1.0 - base.a) + base * (1.0 - overlayer.a);\n"
            + "    gl_FragColor = mix(base, blended, layerWeight);\n"
            + "}";

    public GPUImageMultiplyBlendFilter() {
        super(MULTIPLY_BLEND_FRAGMENT_SHADER);
    }
}
