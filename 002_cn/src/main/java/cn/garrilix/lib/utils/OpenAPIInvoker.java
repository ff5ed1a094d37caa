/*
 * Forwards an open-API URL to the main map component as a DISPATCH request, with open_api as the
 * target and the string in the url base parameter.
 */
package cn.garrilix.lib.utils;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

public class OpenAPIInvoker {
    public static boolean handleOpenApi(String url){
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("map.android.baidu.mainmap", "DISPATCH");
        // When the factory gives no request, nothing is sent.
        if (request == null){
            return false;
        }
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("open_api");

        params.putBaseParameter("url", url);
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().dispatch(request);
            // true means only that dispatch did not throw, not that the URL was handled; any
            // exception gives false.
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
