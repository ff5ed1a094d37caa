/*
 * Base class for the school requests. It turns a path and a parameter map into a full URL and can
 * sign parameters. getUrl picks the host through wrapperHostUrl, which reads debug preferences on
 * every call. It then sets scheme, authority, path and query with Uri.Builder and appends the
 * device info string. buildParams, getSignString and getEncodeString form a separate chain:
 * parameters are sorted by key, URL-encoded into one string, joined with the request sign and
 * hashed twice to produce the sign value.
 */
package map.android.baidu.school.request;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.util.Md5Util;

/**
  *
  * http 请求基类
  *
  **/
public abstract class SchoolBaseRequest {

    /**
     * 包装hosturl。debug开关打开且配置了debug域名时，
     * 使用debug域名替换默认host
     * @return 结果
     */
    private String wrapperHostUrl() {
        // Read fresh for each URL, so a change to the debug preferences applies to the next
        // request without a restart.
        final Preferences pf = Preferences.build(BaseComAPIManage.getInstance().getActivity(), "mapdebug-env");
        boolean debugValue = pf.getBoolean("school_com_debug", false);
        String debugDomain = pf.getString("school_debug_domain", "");
        String hostValue;
        // The debug domain is used only when the switch is on and the domain is non-empty;
        // otherwise HOST.
        if(!debugValue || TextUtils.isEmpty(debugDomain)){
            hostValue = RequestConstant.HOST;
        }else {
            hostValue = debugDomain;
        }
        return hostValue;
    }

    /**
     *
     * @param path path
     * @param params params
     * @return url
     */
    protected String getUrl(String path, HashMap<String, String> params) {
        String host = wrapperHostUrl();
        return getUrl(host, path, params);
    }

    /**
     * 请求生成器
     * @param domainUrl host
     * @param path path
     * @param params params
     * @return url
     */
    protected String getUrl(String domainUrl, String path, HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        // Exact string comparison: any other host, including a debug domain, gets http.
        if (domainUrl.equals(RequestConstant.HOST)) {
            builder.scheme(RequestConstant.SCHEME_HTTPS);
        } else {
            builder.scheme(RequestConstant.SCHEME_HTTP);
        }
        // The authority and path are taken as already encoded, so they are not escaped again.
        builder.encodedAuthority(domainUrl);
        builder.encodedPath(path);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // The device info string is concatenated raw after the built URI rather than added through
        // the builder.
        return builder.build().toString()
                + SysOSAPIv2.getInstance().getPhoneInfoUrl();
    }

    /**
     *
     * @param params params
     * @return res
     */
    protected HashMap<String, String> buildParams(HashMap<String, String> params) {
        // The copy leaves the caller's map unchanged, and the sign is computed from the original
        // params, so it never covers itself.
        HashMap<String, String> finalParam = new HashMap<>();
        for (String key : params.keySet()) {
            finalParam.put(key, params.get(key));
        }
        finalParam.put(RequestConstant.HTTP_SIGN_KEY, getSignString(params, RequestConstant
                .REQUEST_SIGN));
        return finalParam;
    }

    /**
     *
     * @param params params
     * @param auth auth
     * @return res
     */
    protected String getSignString(HashMap<String, String> params, String auth) {
        // The encoded string and auth are joined and passed through Md5Util.getMd5HexStr twice,
        // the second pass on the first result.
        return Md5Util.getMd5HexStr(Md5Util.getMd5HexStr(getEncodeString(params) + auth));
    }

    /**
     *
     * @param params para
     * @return str
     */
    protected String getEncodeString(HashMap<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys are sorted so the signed string does not depend on HashMap order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = null;
            try {
                // URLEncoder uses form encoding, so a space becomes +. A null value throws
                // NullPointerException, which is caught, leaving value null and appending the text
                // "null". Example: {b="x y", a="1"} becomes "a=1 b=x+y".
                value = URLEncoder.encode(params.get(key), "UTF-8");
            } catch (UnsupportedEncodingException | NullPointerException pE) {
                pE.printStackTrace();
            }
            // Pairs are separated by a single space, with none before the first.
            if (i == 0) {
                sb.append(key);
                sb.append("=");
                sb.append(value);
            } else {
                sb.append(" ");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        return sb.toString();
    }

}
