/* Stand-in for the host maps app's AI assistant: it keeps the collect info the components hand it (the last one wins) and logs it. */
package com.baidu.platform.comapi.aime;

import android.util.Log;

public class AimeControl {
    private static final AimeControl INSTANCE = new AimeControl();
    private String collectInfo;

    public static AimeControl getInstance() {
        return INSTANCE;
    }

    public synchronized void setCollectInfo(String info) {
        collectInfo = info;
        Log.i("aime", "collect info " + info);
    }

    public synchronized String getCollectInfo() {
        return collectInfo;
    }
}
