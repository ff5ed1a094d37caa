/* Stand-in for the host maps app's share-URL search result: the short URL that shares a place. */
package com.baidu.platform.comapi.search;

public class ShareUrlResult {
    public String mUrl;
}
