package com.baidu.baidumaps.mystique.data;

import com.baidu.baidumaps.mystique.base.layout.Element;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Copies each named style state from JSON into the element's styleStatesMap: for every state name
 * it reads that state's "style" object and stores its key-value pairs as a map under the name.
 * Example: {"pressed":{"style":{"alpha":0.5}}} stores pressed mapped to {alpha=0.5}.
 */
public class StyleStateLoader {

    public static void loadStyleStates(Element elementBlock, JSONObject styleState) {
        // Any failure stops loading silently; states copied before it stay in place.
        try {
            Iterator<String> iterator = styleState.keys();
            while (iterator.hasNext()) {
                String styleStateName = iterator.next();
                JSONObject styleStateAndStyle = styleState.getJSONObject(styleStateName);
                JSONObject style = styleStateAndStyle.getJSONObject("style");
                Map<String, Object> map = new HashMap<>();
                Iterator<?> keys = style.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = style.get(key);
                    map.put(key, value);
                }
                elementBlock.styleStatesMap.put(styleStateName, map);
            }
        } catch (Exception e) {
        }
    }
}
