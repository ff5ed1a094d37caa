/*
 * Style for a "tabItem" node: parsing goes unchanged to LinearStyle, so it accepts exactly the
 * linear layout attributes.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;

import java.util.Map;

public class TabItemStyle extends com.baidu.baidumaps.mystique.base.style.LinearStyle {
    @Override
    public void parse(Context context, Map<String, Object> attrs) throws Exception {
        super.parse(context, attrs);
    }
}
