/* Stand-in for the host maps app's web container preferences: named values, read with defaults. */
package com.baidu.mapframework.braavos;

import java.util.HashMap;
import java.util.Map;

public class BraavosConfiguration {
    private final Map<String, String> values = new HashMap<>();

    public void set(String name, String value) {
        values.put(name.toLowerCase(), value);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = values.get(name.toLowerCase());
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
