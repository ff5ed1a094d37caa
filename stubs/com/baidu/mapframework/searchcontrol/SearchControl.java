/*
 * Stand-in for the host maps app's search control: runs a search off the main thread, leaves its
 * result in SearchResolver and answers on the main thread.
 */
package com.baidu.mapframework.searchcontrol;

import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.ShareUrlResult;

import standin.Background;

public class SearchControl {

    public static int searchRequest(final PoiDetailShareUrlSearchWrapper wrapper, final SearchResponse response) {
        Background.execute(() -> {
            ShareUrlResult result = wrapper.search();
            SearchResolver.getInstance().putSearchResult(PoiDetailShareUrlSearchWrapper.RESULT_TYPE, result);
            Background.post(() -> {
                if (result == null) {
                    response.onSearchError(new SearchError(-1, "no share url"));
                } else {
                    response.onSearchComplete(new SearchResponseResult(PoiDetailShareUrlSearchWrapper.RESULT_TYPE));
                }
            });
        });
        return 0;
    }
}
