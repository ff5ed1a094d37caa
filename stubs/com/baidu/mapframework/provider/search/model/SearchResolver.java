/* Stand-in for the host maps app's search results store: the last result of each type, as the searches leave them. */
package com.baidu.mapframework.provider.search.model;

import java.util.HashMap;
import java.util.Map;

public class SearchResolver {
    private static final SearchResolver INSTANCE = new SearchResolver();
    private final Map<Integer, Object> results = new HashMap<>();

    public static SearchResolver getInstance() {
        return INSTANCE;
    }

    /** The last result of resultType (index is the result's page, always the first here); null when there is none. */
    public synchronized Object querySearchResult(int resultType, int index) {
        return results.get(resultType);
    }

    public synchronized void putSearchResult(int resultType, Object result) {
        if (result == null) {
            results.remove(resultType);
        } else {
            results.put(resultType, result);
        }
    }
}
