/*
 * Product model for decoration material that keeps the parent's JSON and string-based construction
 * and overrides only how its icon path and background id are reported.
 */
package cn.garrilix.motu.material.net;

import android.content.Context;

import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.utils.ProductConstant;

import org.json.JSONObject;

public class Decoration extends ProductInformation {

    public Decoration(){        
    }
    public Decoration(JSONObject jobj) {
        super(jobj);
    }

    public Decoration(String m, boolean b, Context context) {
        super(m, b, context);
    }

    @Override
    public boolean launchDetailActivity(Context context, boolean isEdit) {
        return true;
    }

    @Override
    public String getIconFilePath() {
    	// The cached icon path comes from the inherited product type and id, with the last
    	// argument fixed at 0 for every decoration.
    	return ProductConstant.getPackageIconFile(mProductType, mProductId, 0);
    }

    @Override
    public int getBackgroundId() {
        // -1 is returned for every instance, so no background resource is tied to a decoration.
        return -1;
    }

}
