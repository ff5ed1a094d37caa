/*
 * Maps a template's view type string to the Style subclass that parses that node's attributes, and
 * builds a new instance on each lookup through the class's public no-argument constructor. The
 * static block fills the table once. registCustomStyleByType can add or replace entries later, so
 * it must run before any generateStyleByType call for that type.
 */
package com.baidu.baidumaps.mystique.base.style;

import com.baidu.baidumaps.mystique.base.exception.MysInflateException;

import java.util.HashMap;

public class StyleGenerator {
    /**
     * A shared, unsynchronized table from type name to Style class. A later put with the same key
     * replaces the earlier class.
     */
    private static final HashMap<String, Class<? extends Style>> styleMap = new HashMap<>();

    static {
        styleMap.put("img", com.baidu.baidumaps.mystique.base.style.ImgStyle.class);
        styleMap.put("text", TextStyle.class);
        styleMap.put("linearLayout", com.baidu.baidumaps.mystique.base.style.LinearStyle.class);
        styleMap.put("frameLayout", FrameStyle.class);
        styleMap.put("tabs", TabsStyle.class);
        styleMap.put("tabTitle", TabTitleStyle.class);
        styleMap.put("tabItem", TabItemStyle.class);
        styleMap.put("flatlist", com.baidu.baidumaps.mystique.base.style.FlatListStyle.class);
        styleMap.put("autoLayout", com.baidu.baidumaps.mystique.base.style.AutoLayoutStyle.class);
        styleMap.put("scroll", com.baidu.baidumaps.mystique.base.style.ScrollStyle.class);
        styleMap.put("lottie", LottieStyle.class);
        styleMap.put("flex", FlexboxStyle.class);
    }

    /**
     * 注册用户自定义类型
     *
     * @param type 类型命名
     */
    static public void registCustomStyleByType(String type) {
        // Every custom type maps to CustomStyle. Registering a built-in name such as "text" here
        // replaces its class for all later lookups.
        styleMap.put(type, CustomStyle.class);
    }

    static public Style generateStyleByType(String type) throws Exception {
        Class<? extends Style> c = styleMap.get(type);
        if (c == null) {
            // An unknown type fails at once with an exception instead of returning null.
            throw new MysInflateException("view type: " + type + " is not supported");
        }
        Style s = null;
        try {
            s = c.getConstructor().newInstance();
            // Stores the looked-up key on the instance, so types that share one class (all custom
            // types) can still be told apart.
            s.type = type;
        } catch (Exception e) {

        }
        return s;
    }
}
