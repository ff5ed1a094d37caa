/*
 * Creates the toggle-style object for a view type. Unlike StyleGenerator, an unknown type returns
 * null instead of throwing, so callers must handle null. Both layout types map to plain
 * ToggleStyle, which gives them only the background fields.
 */
package com.baidu.baidumaps.mystique.base.style;

import java.util.HashMap;

public class ToggleStyleGenerator {
    private static final HashMap<String, Class<? extends ToggleStyle>> toggleStyleMap = new HashMap<>();

    static {
        toggleStyleMap.put("img", ImgToggleStyle.class);
        toggleStyleMap.put("text", TextToggleStyle.class);
        toggleStyleMap.put("linearLayout", com.baidu.baidumaps.mystique.base.style.ToggleStyle.class);
        toggleStyleMap.put("frameLayout", com.baidu.baidumaps.mystique.base.style.ToggleStyle.class);
    }

    static public ToggleStyle generateStyleByType(String type) {
        Class<? extends ToggleStyle> c = toggleStyleMap.get(type);
        if (c == null) {
            return null;
        }

        ToggleStyle s = null;
        try {
            s = c.getConstructor().newInstance();
        } catch (Exception e) {

        }
        return s;
    }
}
