/*
 * Layout style with no fields of its own; parse defers entirely to LayoutStyle.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;

import java.util.Map;

public class FlatListStyle extends LayoutStyle {
    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        super.parse(context, map);
    }
}
