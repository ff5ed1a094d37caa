/*
 * Frame product information whose icon path is built from its product type and id through
 * ProductConstant.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;

import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.utils.ProductConstant;

import org.json.JSONObject;

public class Frame extends ProductInformation{

    public Frame() {
    }

    public Frame(JSONObject obj) {
        super(obj);
    }

    public Frame(String json, boolean isLocal, Context context) {
        super(json, isLocal, context);
    }

    @Override
    public String getIconFilePath() {
    	return ProductConstant.getProductSingleIconFile(mProductType, mProductId);
    }
}
