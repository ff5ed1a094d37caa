/*
 * Keeps one shared request object backed by a single BMRetrofit, created on first use. uploadPic
 * merges the caller's text and file fields into new maps and hands them to BMRetrofit's
 * postRequestHandle as a multipart post. The resulting Call is returned so the caller can manage
 * it.
 */
package cn.garrilix.lib.utils.generate;

import cn.garrilix.lib.utils.BMRequest;

import com.baidu.mapframework.commonlib.network.BMRetrofit;
import com.baidu.mapframework.commonlib.network.handler.ResponseHandlerInterface;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

public final class BMRequestImpl implements BMRequest {
    private BMRetrofit mRetrofit;

    public static BMRequest getInstance() {
        return HOLDER.INSTANCE;
    }

    private BMRequestImpl() {
        mRetrofit = new BMRetrofit();
    }



    @Override
    public Call uploadPic(boolean sync, final String url,
                          HashMap<String, String> reqParams, HashMap<String, File> multiParams, final ResponseHandlerInterface handler) {
        // A null argument becomes an empty map, so postRequestHandle never receives null for these
        // fields; putAll copies the entries into new maps.
        final HashMap<String, String> params = new HashMap<>();
        if (reqParams != null) {
            params.putAll(reqParams);
        }
        final HashMap<String, File> paramsMultipart = new HashMap<>();
        if(multiParams != null) {
            paramsMultipart.putAll(multiParams);
        }
        return mRetrofit.build().postRequestHandle(sync, url, null, params, paramsMultipart, handler);
    }


    /**
     * The JVM initializes HOLDER only on first access, so BMRetrofit is built on the first
     * getInstance call and only once.
     */
    private static final class HOLDER {
        static final BMRequest INSTANCE = new BMRequestImpl();
    }
}
