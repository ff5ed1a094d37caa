/*
 * Shared constants for the school-map requests: the default host, the two schemes getUrl chooses
 * between, the endpoint paths, and the key under which buildParams stores its signature.
 */
package map.android.baidu.school.request;

/**
 * 几个常用request参数
 * 目前主要有HOST和http_sign_key
 **/
public class RequestConstant {

    /**
     * getUrl uses https only when the host equals this value exactly; any debug domain gets http.
     */
    public final static String HOST = "newclient.map.example";
    public final static String SCHEME_HTTPS = "https";
    public final static String SCHEME_HTTP = "http";

    public static final String GET_MAIN_INFO_PATH =  "/schoolmap/getmaininfo";
    public static final String GET_TAB_INFO_PATH =  "/schoolmap/gettabinfo";
    public static final String POST_GET_MESSAGE_COUNT_PATH =  "/schoolmap/getmessagecount?";
    public static final String POST_ADD_MESSAGE_TIME_PATH =  "/schoolmap/addmessagtime?";
    public static final String GET_BARRAGE_INFO_PATH =  "/schoolmap/barragedata";

    public final static String REQUEST_SIGN = "";

    public final static String HTTP_SIGN_KEY = "sign";

}
