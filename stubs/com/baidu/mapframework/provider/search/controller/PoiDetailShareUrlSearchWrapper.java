/*
 * Stand-in for the host maps app's share-URL search of a place: the host's short-URL service is not
 * rebuilt, so the share URL is the host's place page of the uid. A place without a uid has no URL.
 */
package com.baidu.mapframework.provider.search.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.platform.comapi.search.ShareUrlResult;

public class PoiDetailShareUrlSearchWrapper {
    /** The result type the answer is kept under in SearchResolver. */
    public static final int RESULT_TYPE = 7;

    private final String uid;

    public PoiDetailShareUrlSearchWrapper(String uid) {
        this.uid = uid;
    }

    /** The share URL of the place, or null when it has no uid. */
    public ShareUrlResult search() {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        ShareUrlResult result = new ShareUrlResult();
        result.mUrl = "https://share.map.example/place?uid=" + Uri.encode(uid);
        return result;
    }
}
