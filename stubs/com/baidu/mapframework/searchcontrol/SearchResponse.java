/* Stand-in for the host maps app's search callback, called on the main thread. */
package com.baidu.mapframework.searchcontrol;

import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

public interface SearchResponse {
    void onSearchComplete(SearchResponseResult result);

    void onSearchError(SearchError error);
}
