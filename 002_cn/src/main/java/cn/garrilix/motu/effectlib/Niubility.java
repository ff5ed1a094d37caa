/*
 * Product model for the NB_MV, NB_KTV and NB_NEWS materials. For local JSON it takes its display
 * name from the nested name object, and it builds its icon path from its type and id.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.text.TextUtils;

import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.utils.ProductConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Niubility extends ProductInformation{
    public Niubility() {
        super();
    }

    public Niubility(JSONObject jsonObj) {
        super(jsonObj);
    }

    public Niubility(String jsonStr, boolean isLocal, Context context){
        super(jsonStr, isLocal, context);

        //取name的赋值先写在这里
        if(isLocal) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject name = jsonObject.getJSONObject("name");
                mProductName = name.optString("zh");
                //默认为中文
                if(TextUtils.isEmpty(mProductName)) {
                    mProductName = name.optString("en");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public String getIconFilePath() {
        return ProductConstant.getProductSingleIconFile(mProductType, mProductId);
    }
}
