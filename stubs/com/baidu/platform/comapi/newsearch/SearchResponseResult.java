/* Stand-in for the host maps app's answer to a search request: which kind of result is now ready in SearchResolver. */
package com.baidu.platform.comapi.newsearch;

public class SearchResponseResult {
    private final int resultType;

    public SearchResponseResult(int resultType) {
        this.resultType = resultType;
    }

    public int getResultType() {
        return resultType;
    }
}
