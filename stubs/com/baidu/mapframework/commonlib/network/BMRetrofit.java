/* Stand-in for the host maps app's HTTP client builder. */
package com.baidu.mapframework.commonlib.network;

public class BMRetrofit {
    private int timeoutMillis = 15000;

    public BMRetrofit setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public HttpRequestManager build() {
        return new HttpRequestManager(timeoutMillis);
    }
}
