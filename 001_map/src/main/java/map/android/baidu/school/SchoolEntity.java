/*
 * Acts as the component's entry point: it copies the framework-issued token into static fields and
 * routes incoming requests. Every handler saves the token first, so BaseComAPIManage can later
 * resolve component resources through comToken. Dispatches always navigate to HomePage, and they
 * carry selected JSON fields as a Bundle only when the target is "mainpage".
 */
package map.android.baidu.school;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComNavigateApi;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component2.message.base.RequestHandler;

import java.util.Iterator;

import map.android.baidu.school.page.HomePage;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolEntity extends ComEntity {

    /**
     * Static, and overwritten each time saveToken runs, so the last token received wins.
     */
    public static String currentComId;

    public static ComToken comToken;

    /**
     * Calls getComId on the token, so a non-null token is expected.
     */
    private void saveToken(ComToken token) {
        comToken = token;
        currentComId = token.getComId();
    }

    @Override
    public void setComToken(@NonNull ComToken token) {
        super.setComToken(token);
        saveToken(token);
    }

    public void handleRequest(@Nullable ComParams params, @Nullable RequestHandler handler) {
        saveToken(getComToken());
    }

    public void handleDispatch(@Nullable ComParams params) {
        saveToken(this.getComToken());

        if (params == null) {
            return;
        }

        String target = params.getTargetParameter();

        // Any other target, including a missing one, still opens the home page, just with an empty
        // Bundle.
        if (!TextUtils.isEmpty(target) && "mainpage".equals(target)) {
            // A missing "param" string gives null, which parseParams turns into an empty Bundle.
            String param = params.getBaseParameters().getString("param");
            Bundle bundle = parseParams(param);
            navigateToHome(bundle);
        } else {
            navigateToHome(new Bundle());
        }

    }

    /**
     * Only saves the token; invocations return no result.
     */
    public Bundle handleInvoke(@Nullable ComParams params) {
        saveToken(this.getComToken());

        return null;
    }

    /**
     * Copies only the whitelisted keys as strings and drops every other key. For example,
     * {"tab":"2","x":1} yields a bundle holding only tab="2". Malformed JSON fails in the
     * constructor, is logged, and gives an empty bundle.
     */
    private Bundle parseParams(String paramsString) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(paramsString)) {
            return bundle;
        }
        try {
            JSONObject jsonObject = new JSONObject(paramsString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();

                if (TextUtils.isEmpty(key))
                    continue;

                if ("uid".equals(key) || "tab".equals(key) || "src_from".equals(key)
                        || "clearwebpage".equals(key) || "secondTab".equals(key)
                        || "jumpUrl".equals(key)) {
                    bundle.putString(key, jsonObject.optString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 跳转到首页
     */
    private void navigateToHome(Bundle param) {
        // ClearTop means earlier pages above HomePage on the stack are cleared when it opens.
        ComAPIManager.getComAPIManager()
                .getNavigateApi(getComToken())
                .navigateTo(HomePage.class, param, ComNavigateApi.Flag.ClearTop);
    }

}
