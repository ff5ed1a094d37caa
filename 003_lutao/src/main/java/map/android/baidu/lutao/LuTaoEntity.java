/*
 * The component's entry point, which the host registers and hands its token. app and navigateTag
 * keep the component id that the API lookups are keyed by. A dispatch whose "param" JSON carries a
 * friend's "sid" (an invite followed) opens the assist page with it; any other opens the home page.
 */
package map.android.baidu.lutao;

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

import map.android.baidu.lutao.page.AssistFriendPage;
import map.android.baidu.lutao.page.LuTaoMainPage;

import org.json.JSONException;
import org.json.JSONObject;

public class LuTaoEntity extends ComEntity {

    public static String app;

    public static String navigateTag;

    private void saveToken(ComToken token) {
        app = token.getComId();
        navigateTag = token.getComId();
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
        saveToken(getComToken());
        Class<?> page = LuTaoMainPage.class;
        Bundle args = new Bundle();
        String sid = sid(params);
        if (!TextUtils.isEmpty(sid)) {
            page = AssistFriendPage.class;
            args.putString("sid", sid);
        }
        ComAPIManager.getComAPIManager()
                .getNavigateApi(getComToken())
                .navigateTo(page, args, ComNavigateApi.Flag.ClearTop);
    }

    /** The "sid" of the dispatch's "param" JSON; "" without one or when param is not JSON. */
    private static String sid(@Nullable ComParams params) {
        if (params == null) {
            return "";
        }
        try {
            return new JSONObject(params.getBaseParameters().getString("param", "")).optString("sid");
        } catch (JSONException e) {
            return "";
        }
    }

    public Bundle handleInvoke(@Nullable ComParams params) {
        saveToken(getComToken());
        return null;
    }
}
