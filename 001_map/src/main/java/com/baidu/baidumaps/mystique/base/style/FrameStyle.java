package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;

import java.util.Map;

public class FrameStyle extends LayoutStyle {

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        super.parse(context, map);
    }
}
