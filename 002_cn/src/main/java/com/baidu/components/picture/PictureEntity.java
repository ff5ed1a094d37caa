/*
 * Component entry point that turns a dispatch request into navigation to PicturePage.
 * handleDispatch stores the component id in the static comId, URL-decodes the "param" base
 * parameter, and parses it as JSON. It then copies the commond, ext_param array and detailData
 * values into a Bundle for the page. The static navigateTo helper reuses comId so other code can
 * open pages without holding the entity, and setComId also initialises PhotoAPIProxy with the id.
 */
package com.baidu.components.picture;

import android.os.Bundle;

import cn.garrilix.lib.utils.PhotoAPIProxy;

import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureEntity extends ComEntity {
    private static final String MAIN_PAGE = "PicturePage";
    public static final String EXTRA_PARAM = "ext_param";
    /**
     * Static so that navigateTo can reach it. It stays empty until handleDispatch runs, and each
     * dispatch overwrites it.
     */
    public static String comId = "";

    public void doRelease() {

    }

    public Session handleRequest(ComRequest comRequest, ComResponseHandler<?> comResponseHandler, Session session) {
        return null;
    }

    public boolean handleDispatch(ComRequest comRequest) {
        ComParams params = comRequest.getParams();
        String target = params.getTargetParameter();
        comId = getComId();

        String paramsString = URLDecoder.decode((String) params.getBaseParameter("param"));
        try {
            JSONObject paramsJson = new JSONObject(paramsString);
            String commond = paramsJson.optString("commond");

            String extParam;
            // A missing or non-array ext_param is stored as an empty string, and an array is
            // stored as its JSON text, so [1,2] becomes "[1,2]".
            if (paramsJson.optJSONArray("ext_param") == null) {
                extParam = "";
            } else {
                extParam = paramsJson.optJSONArray("ext_param").toString();
            }
            String detailData = paramsJson.optString("detailData");

            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_PARAM, extParam);
            bundle.putString("commond", commond);
            if (detailData != null) {
                bundle.putString("detailData", detailData.toString());
            }

            // Only the PicturePage target navigates and returns true. Any other target, or a
            // JSONException while parsing, falls through to false.
            if (MAIN_PAGE.equals(target)) {
                navigateTo(PicturePage.class.getName(), "picture", bundle);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Object handleInvoke(ComRequest comRequest) {
        return null;
    }

    public boolean handleCancelRequest(Session session) {
        return false;
    }

    @Override
    public void setComId(String comId) {
        super.setComId(comId);
        PhotoAPIProxy.init(comId);
    }

    public static void navigateTo(String pageClsName, String pageTagString, Bundle pageArgs) {
        PhotoAPIProxy.navigateTo(pageClsName, comId, pageTagString, pageArgs);
    }
}
