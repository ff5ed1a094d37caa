/*
 * A changed copy of the overlay blend of gpuimage-library 1.4.0 (CyberAgent, Apache License 2.0),
 * as the project's code uses it: the same blend, whose layer is a picture read from the assets and
 * shown at a weight (SetContext, SetLayerWeight, SetLayerFilePath of GPUImageLayerFilter). The
 * build compiles this class over the library's own.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageLayerFilter {

    public static final String OVERLAY_BLEND_FRAGMENT_SHADER = LAYER_SHADER_START
            + "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    mediump float ra;\n"
            + "    if (2.0 * base.r < base.a) {\n"
            + "        ra = 2.0 * overlay.r * base.r + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ra = overlay.a * base.a - 2.0 * (base.a - base.r) * (overlay.a - overlay.r) + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    mediump float ga;\n"
            + "    if (2.0 * base.g < base.a) {\n"
            + "        ga = 2.0 * overlay.g * base.g + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ga = overlay.a * base.a - 2.0 * (base.a - base.g) * (overlay.a - overlay.g) + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    mediump float ba;\n"
            + "    if (2.0 * base.b < base.a) {\n"
            + "        ba = 2.0 * overlay.b * base.b + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ba = overlay.a * base.a - 2.0 * (base.a - base.b) * (overlay.a - overlay.b) + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    gl_FragColor = mix(base, vec4(ra, ga, ba, 1.0), layerWeight);\n"
            + "}";

    public GPUImageOverlayBlendFilter() {
        super(OVERLAY_BLEND_FRAGMENT_SHADER);
    }
}
