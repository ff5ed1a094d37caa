/*
 * Upload contract that the HTTP proxy builds an implementation of: it sends text params and files
 * to a URL and reports through the handler.
 */
package cn.garrilix.lib.utils;

import com.baidu.mapframework.commonlib.network.handler.ResponseHandlerInterface;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

public interface BMRequest {
    Call uploadPic(boolean isRetry, String url, HashMap<String, String> params, HashMap<String, File> data, ResponseHandlerInterface responseHandler);
}
