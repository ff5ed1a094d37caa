/*
 * Skin smoothing as a GPUImage filter: each pixel becomes the average of its 5x5 neighbourhood
 * weighted by how close their colours are (a bilateral filter), so smooth skin evens out while
 * edges such as eyes and lips stay sharp.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.opengl.GLES20;

public class GPUImageFilterLiveSmooth extends GPUImageFilter {

    /** The shader up to the weighted average: `smoothed` beside the pixel's own colour `centre`. */
    static final String SMOOTH_FRAGMENT_SHADER_START = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelSize;\n"
            + "void main() {\n"
            + "    lowp vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 sum = vec3(0.0);\n"
            + "    mediump float total = 0.0;\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            highp vec2 offset = vec2(float(i), float(j)) * texelSize * 2.0;\n"
            + "            lowp vec3 c = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            mediump float w = exp(-dot(c - centre.rgb, c - centre.rgb) * 20.0);\n"
            + "            sum += c * w;\n"
            + "            total += w;\n"
            + "        }\n"
            + "    }\n"
            + "    mediump vec3 smoothed = sum / total;\n";

    private static final String SMOOTH_FRAGMENT_SHADER = SMOOTH_FRAGMENT_SHADER_START
            + "    gl_FragColor = vec4(smoothed, centre.a);\n"
            + "}";

    private int mTexelSizeLocation;

    public GPUImageFilterLiveSmooth(Context context) {
        this(SMOOTH_FRAGMENT_SHADER);
    }

    protected GPUImageFilterLiveSmooth(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(mTexelSizeLocation, new float[]{1f / width, 1f / height});
    }
}
