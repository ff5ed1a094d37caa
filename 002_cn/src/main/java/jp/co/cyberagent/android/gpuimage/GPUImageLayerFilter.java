/*
 * A layer picture blended over the photo at a weight. The picture is an asset (SetLayerFilePath,
 * after SetContext), handed to the library's second input; the fragment shader mixes the photo
 * towards the blend by the uniform layerWeight (SetLayerWeight). The project's GPUImageLayer*
 * filters and its copies of the library's multiply and overlay blends build on it.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageLayerFilter extends GPUImageTwoInputFilter {

    /** The start of a layer shader: the photo, the layer and the weight, up to main's body. */
    static final String LAYER_SHADER_START = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float layerWeight;\n"
            + "void main() {\n";

    private Context mContext;
    private float mLayerWeight = 1f;
    private int mLayerWeightLocation;

    public GPUImageLayerFilter(String fragmentShader) {
        super(fragmentShader);
    }

    /**
     * The shader of a layer filter: the blend (a GLSL vec3 of base and layer) shows by the layer's
     * own alpha times the weight, as the material's layer steps blend (LayerSingleFilter).
     */
    static String layerShader(String blend) {
        return LAYER_SHADER_START
                + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec4 layer = texture2D(inputImageTexture2, textureCoordinate2);\n"
                + "    lowp vec3 blended = " + blend + ";\n"
                + "    gl_FragColor = vec4(mix(base.rgb, blended, layer.a * layerWeight), base.a);\n"
                + "}";
    }

    @Override
    public void onInit() {
        super.onInit();
        mLayerWeightLocation = GLES20.glGetUniformLocation(getProgram(), "layerWeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mLayerWeightLocation, mLayerWeight);
    }

    public void SetContext(Context context) {
        mContext = context;
    }

    public void SetLayerWeight(float weight) {
        mLayerWeight = weight;
        if (isInitialized()) {
            setFloat(mLayerWeightLocation, weight);
        }
    }

    public void SetLayerFilePath(String path) {
        try (InputStream in = mContext.getAssets().open(path)) {
            setBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
