/*
 * Builds the ProductInformation subclass that matches a material's ProductType. It can start from
 * three sources: an already parsed JSONObject, a JSON string with a local flag and Context, or a
 * data directory on disk or in assets. Each overload is a switch on the type that picks
 * Decoration, Niubility, Frame, TextBubble, DrawBrush, ImageFilters, a collage or jigsaw model, or
 * plain ProductInformation as the fallback. The asset overload forwards to the directory overload
 * for every case except the makeup categories.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.text.TextUtils;

import cn.garrilix.lib.utils.FilterApplicationController;
import cn.garrilix.motu.collage.model.CollageTemplate;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.material.net.Decoration;
import cn.garrilix.motu.utils.ProductConstant;
import cn.garrilix.motu.utils.ProductType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class MaterialFactory {

    /**
     * Maps the integer "type" field to a ProductType and builds the model from the same object.
     * optInt yields 0 when the field is absent, so the mapping of 0 then decides the branch.
     * Jigsaw and collage types have no constructor here and return null, so callers must handle a
     * null result.
     */
    public static ProductInformation createMaterial(JSONObject jsonObj) {
        ProductType productType = ProductConstant.getProductType(jsonObj.optInt("type"));
        ProductInformation pi = null;
        switch (productType) {
            case RECOMMAND:
            case ACCESSORY:
            case STICKER:
            case TEXT:
            case HOT:
                pi = new Decoration(jsonObj);
                break;
            case JIGSAW_SIMPLE:
            case JIGSAW_SIMPLE_3_4:
            case JIGSAW_SIMPLE_1_1:
            case JIGSAW_STICKER:
            case JIGSAW_JOINT:
            case JIGSAW_CLASSIC:
            case JIGSAW_F:
            case JIGSAW_BG:
                break;
            case NB_MV:
            case NB_KTV:
            case NB_NEWS:
                pi = new Niubility(jsonObj);
                break;
            case FRAME_N:
            case FRAME_HV:
                pi = new Frame(jsonObj);
                break;
            case BUBBLE:
                pi = new TextBubble(jsonObj);
                break;
            case MOSAIC:
            case SCRAWL:
                pi = new DrawBrush(jsonObj);
                break;
            case EFFECT_CLASSIC:
            case EFFECT_PORTRAIT:
            case EFFECT_SCENE:
            case EFFECT_ART:
            case MAKEUP_FESTIVAL:
            case MAKEUP_MOVIE:
            case MAKEUP_CARTOON:
            case MAKEUP_OTHERS: {
                pi = new ImageFilters(jsonObj);
                break;
            }
            default:
                pi = new ProductInformation(jsonObj);
                break;
        }
        return pi;
    }

    /**
     * Uses the same dispatch as the JSONObject overload, but the caller supplies the type, and the
     * raw string, isLocal and context go straight to each constructor. Jigsaw types here get a
     * Jigsaw, unlike in the JSONObject overload. JIGSAW_F and JIGSAW_BG are not listed and fall to
     * the default.
     */
    public static ProductInformation createMaterial(String jsonStr, boolean isLocal,
                                                    Context context, ProductType productType) {
        ProductInformation pi = null;
        switch (productType) {
            case RECOMMAND:
            case ACCESSORY:
            case STICKER:
            case TEXT:
            case HOT:
                pi = new Decoration(jsonStr, isLocal, context);
                break;
            case JIGSAW_SIMPLE:
            case JIGSAW_SIMPLE_3_4:
            case JIGSAW_SIMPLE_1_1:
            case JIGSAW_STICKER:
            case JIGSAW_JOINT:
            case JIGSAW_CLASSIC:
                pi = new Jigsaw(jsonStr, isLocal, context);
                break;
            case NB_MV:
            case NB_KTV:
            case NB_NEWS:
                pi = new Niubility(jsonStr, isLocal, context);
                break;
            case FRAME_N:
            case FRAME_HV:
                pi = new Frame(jsonStr, isLocal, context);
                break;
            case BUBBLE:
                pi = new TextBubble(jsonStr, isLocal, context);
                break;
            case MOSAIC:
            case SCRAWL:
                pi = new DrawBrush(jsonStr, isLocal, context);
                break;
            case EFFECT_CLASSIC:
            case EFFECT_PORTRAIT:
            case EFFECT_SCENE:
            case EFFECT_ART:
            case MAKEUP_FESTIVAL:
            case MAKEUP_MOVIE:
            case MAKEUP_CARTOON:
            case MAKEUP_OTHERS:
                pi = new ImageFilters(jsonStr, isLocal, context);
                // Only this branch overwrites mProductType after construction, so an ImageFilters
                // object carries the caller's category rather than whatever its constructor set.
                pi.mProductType = productType;
                break;
            default:
                pi = new ProductInformation(jsonStr, isLocal, context);
                break;
        }
       return pi;
    }


    /**
     * Builds a model for material already unpacked at dataPath. Most types get an empty instance
     * and collages remember the path. Niubility and filter types read their JSON from dataPath +
     * "/config" and fall back to an empty instance when that read yields an empty or null string.
     */
    public static ProductInformation createMaterial(ProductType productType, String dataPath) {
        ProductInformation pi = null;
        switch (productType) {
            case RECOMMAND:
            case ACCESSORY:
            case STICKER:
            case TEXT:
            case HOT:
                pi = new Decoration();
                break;
            case JIGSAW_SIMPLE:
            case JIGSAW_SIMPLE_3_4:
            case JIGSAW_SIMPLE_1_1:
            case JIGSAW_STICKER:
            case JIGSAW_JOINT:
            case JIGSAW_CLASSIC:
            case JIGSAW_FREE: {
                CollageTemplate collageTemplate = new CollageTemplate();
                collageTemplate.setDataPath(dataPath);
                pi = collageTemplate;
                break;
            }
            case JIGSAW_F:
            case JIGSAW_BG: {
                pi = new CollageTemplate();
                // JIGSAW_F and JIGSAW_BG get their type but no data path, while the other collage
                // types keep the path but not the type.
                pi.mProductType = productType;
                break;
            }
            case NB_MV:
            case NB_KTV:
            case NB_NEWS: {
                String json = ProductConstant.getJsonFromFilePath(dataPath + "/config");
                if (!TextUtils.isEmpty(json)) {
                    // Parsed as local data with the application context, since no Context is
                    // passed into this overload.
                    pi = new Niubility(json, true, FilterApplicationController.getApplication());
                } else {
                    pi = new Niubility();
                }
                pi.mProductType = productType;
                break;
            }
            case FRAME_N:
            case FRAME_HV:
                pi = new Frame();
                break;
            case BUBBLE:
                pi = new TextBubble();
                break;
            case MOSAIC:
            case SCRAWL:
                pi = new DrawBrush();
                break;
            case EFFECT_CLASSIC:
            case EFFECT_PORTRAIT:
            case EFFECT_SCENE:
            case EFFECT_ART:
            case MAKEUP_FESTIVAL:
            case MAKEUP_MOVIE:
            case MAKEUP_CARTOON:
            case MAKEUP_OTHERS: {
                String json = ProductConstant.getJsonFromFilePath(dataPath + "/config");
                if (!TextUtils.isEmpty(json)) {
                    pi = new ImageFilters(json, true, FilterApplicationController.getApplication());
                } else {
                    pi = new ImageFilters();
                }
                pi.mProductType = productType;
                break;
            }
            // For fonts the directory itself is the product: the name of whichever entry listFiles
            // returns first becomes mProductName, and File does not specify that order. A missing
            // path, a plain file, or an unreadable or empty directory marks the model
            // uninitialized instead of returning null.
            case FONT: {
                pi = new ProductInformation();
                File fontDir = new File(dataPath);
                if (fontDir.exists() && fontDir.isDirectory()) {
                    File[] fonts = fontDir.listFiles();
                    if (fonts != null && fonts.length > 0) {
                        pi.mProductName = fonts[0].getName();
                    } else {
                        pi.setInitialized(false);
                    }
                } else {
                    pi.setInitialized(false);
                }
                break;
            }

            default: {
                pi = new ProductInformation();
            }

        }
        return pi;
    }

    /**
     * Reads from the APK assets only when isAssets is true and the type is a makeup category.
     * Every other call is forwarded to the directory overload.
     */
    public static ProductInformation createMaterial(ProductType productType, String dataPath, Context context, boolean isAssets) {
        if (!isAssets) return createMaterial(productType, dataPath);

        ProductInformation pi = null;
        switch (productType) {
            case MAKEUP_FESTIVAL:
            case MAKEUP_MOVIE:
            case MAKEUP_CARTOON:
            case MAKEUP_OTHERS:
                try {
                    InputStream inputStream = context.getAssets().open(dataPath + "/config");
                    String json = ProductConstant.getJsonFromStream(inputStream);
                    if (!TextUtils.isEmpty(json)) {
                        // isAssets is always true at this point because of the guard above, so the
                        // JSON is parsed with isLocal false.
                        pi = new ImageFilters(json, !isAssets, FilterApplicationController.getApplication());
                    } else {
                        pi = new ImageFilters();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                return createMaterial(productType, dataPath);
        }
        return pi;
    }

}
