/*
 * A tone curve read from a curve file in the assets (SetCurveFilePath after SetContext). The file
 * has the layout that the material's curve steps use (cn.garrilix.lib.filters.CurveSingleFilter):
 * big-endian shorts, version, curve count, then each curve's point count and (output, input)
 * pairs; curve 0 is the composite RGB curve, curves 1-3 red, green and blue. The library's tone
 * curve filter reads that layout and draws through its lookup texture.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

import java.io.IOException;

public class GPUImageAmpCurveFilter extends GPUImageToneCurveFilter {

    private Context mContext;

    public void SetContext(Context context) {
        mContext = context;
    }

    public void SetCurveFilePath(String path) {
        try {
            setFromCurveFileInputStream(mContext.getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
