/*
 * Holds a collage background fill: a color parsed from the config and an optional pattern image
 * file. getPatternBitmap opens the pattern from the template's assets or from storage and passes
 * it to BitmapUtils.generateBitmapByRepeatedPattern, which builds a bitmap of the requested size.
 * The result is cached, so the first size requested is the one kept. The reference width passed
 * along depends on the template's product type.
 */
package cn.garrilix.motu.collage.model.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.utils.ProductType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FillLayer {
    // Json format constants
    public static final String DEFAULT_COLOR = "DefaultColor";
    public static final String DEFAULT_PATTERN = "DefaultPattern";

    private ProductInformation mTemplate;

    private int mColor;
    private String mPatternPath;

    private Bitmap mPatternBitmap;

    /**
     * The pattern path is set only after DefaultColor parses, so a missing color leaves it null
     * and getPatternBitmap returns null.
     */
    public FillLayer(ProductInformation template, JSONObject opObj, String path) {
        super();
        try {
            mTemplate = template;
            String colorText = opObj.getString(DEFAULT_COLOR);
            mColor = Color.parseColor(colorText);

            String fileName = opObj.optString(DEFAULT_PATTERN);
            mPatternPath = path + "/" + fileName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getColor(){
        return mColor;
    }

    /**
     * Returns null until a non-null path and a non-zero width and height are given; read or decode
     * failures are caught and also give null.
     */
    public Bitmap getPatternBitmap(Context context, int width, int height) {
        if (mPatternBitmap != null) {
            return mPatternBitmap;
        }
        if (mPatternPath == null) {
            return null;
        }

        if ((width == 0) || (height == 0)) {
            return null;
        }

        try {
            InputStream is;
            if (mTemplate.isAssetType()) {
                is = context.getAssets().open(mPatternPath);
            } else {
                is = new FileInputStream(mPatternPath);
            }

            if (is == null) {
                return null;
            }
            Bitmap patternBitmap;
            try {
                patternBitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            //The config width in JSON is base, the default template width is 1080
            int templateWidth = 1080;
            // Classic and 3:4 templates use their own reference widths instead of the default.
            if (mTemplate.mProductType == ProductType.JIGSAW_CLASSIC) {
                templateWidth = 1020;
            } else if (mTemplate.mProductType == ProductType.JIGSAW_SIMPLE_3_4) {
                templateWidth = 1440;
            }
            mPatternBitmap = BitmapUtils.generateBitmapByRepeatedPattern(width, height, patternBitmap, templateWidth);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return mPatternBitmap;
    }
}
