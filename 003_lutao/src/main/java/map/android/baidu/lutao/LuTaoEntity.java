/*
 * The component's entry point, which the host registers and hands its token. app and navigateTag
 * keep the component id that the API lookups are keyed by. Every dispatch opens the home page.
 */
package map.android.baidu.lutao;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComNavigateApi;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component2.message.base.RequestHandler;

import map.android.baidu.lutao.page.LuTaoMainPage;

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
        ComAPIManager.getComAPIManager()
                .getNavigateApi(getComToken())
                .navigateTo(LuTaoMainPage.class, new Bundle(), ComNavigateApi.Flag.ClearTop);
    }

    public Bundle handleInvoke(@Nullable ComParams params) {
        saveToken(getComToken());
        return null;
    }
}
