/*
 * Skin smoothing limited to skin: the bilateral average of GPUImageFilterLiveSmooth is taken only
 * where the pixel's colour lies in the usual skin range of YCbCr (Cb 77..127, Cr 133..173 of
 * 255); elsewhere (hair, eyes, background) the pixel stays as it is.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageFilterLiveSkinDetect extends GPUImageFilterLiveSmooth {

    private static final String SKIN_FRAGMENT_SHADER = SMOOTH_FRAGMENT_SHADER_START
            + "    mediump float cb = 0.5 - 0.168736 * centre.r - 0.331264 * centre.g + 0.5 * centre.b;\n"
            + "    mediump float cr = 0.5 + 0.5 * centre.r - 0.418688 * centre.g - 0.081312 * centre.b;\n"
            + "    mediump float skin = step(77.0 / 255.0, cb) * step(cb, 127.0 / 255.0)\n"
            + "            * step(133.0 / 255.0, cr) * step(cr, 173.0 / 255.0);\n"
            + "    gl_FragColor = vec4(mix(centre.rgb, smoothed, skin), centre.a);\n"
            + "}";

    public GPUImageFilterLiveSkinDetect(Context context) {
        super(SKIN_FRAGMENT_SHADER);
    }
}
