/*
 * Paints a linear-gradient background when the style's bgColor has a form such as
 * linearGradient(direction,#color,...). init parses the direction and colors once per drawer.
 * onSizeChanged builds a Paint whose LinearGradient spans the current size, and draw fills that
 * rectangle. A plain bgColor is ignored here, so paint stays null and draw does nothing. Calls
 * must come in the order init, onSizeChanged, draw, because the shader needs both the parsed state
 * and the size.
 */
package com.baidu.baidumaps.mystique.base.style.draw;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.report.ColorParser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BgColorDrawer {
    /**
     * Set on the first init. Any later init is ignored, so one drawer serves a single style.
     */
    private Style style = null;

    private Type gradientType;
    private int[] gradientColors = null;
    private Paint paint;
    private int width;
    private int height;

    public BgColorDrawer() {

    }

    public void init(Style style) {
        if (this.style != null) {
            return;
        }
        this.style = style;

        if (!TextUtils.isEmpty(style.bgColor)) {
            if (style.bgColor.startsWith("linearGradient")) {
                // 获取颜色
                gradientColors = parseColorArray(style.bgColor);
                gradientType = parseGradientType(style.bgColor);
            }
        }
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;

        // No direction or no colors means no paint. An unrecognized direction keyword yields a
        // null type, so nothing is drawn.
        if (gradientType == null || gradientColors == null || gradientColors.length <= 0) {
            return;
        }
        // A new shader is built on every size change because the gradient endpoints are absolute
        // pixel coordinates.
        paint = new Paint();
        Shader linearGradient = null;
        switch (gradientType) {
            // Each case names the edge the gradient runs toward, with the first color at the
            // opposite edge. For TOP, the gradient goes from (0,height) to (0,0), so the first
            // color sits at the bottom; colors are spaced evenly since positions is null.
            case TOP:
                linearGradient = new LinearGradient(0, height, 0, 0, gradientColors, null, Shader.TileMode.CLAMP);
                break;
            case BOTTOM:
                linearGradient  = new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP);
                break;
            case LEFT:
                linearGradient = new LinearGradient(width, 0, 0, 0, gradientColors, null,
                        Shader.TileMode.CLAMP/*渲染器平铺模式*/);
                break;
            case RIGHT:
                linearGradient = new LinearGradient(0, 0, width, 0, gradientColors, null, Shader.TileMode.CLAMP);
                break;
            case LEFT_TOP:
                linearGradient  = new LinearGradient(width, height, 0, 0, gradientColors, null, Shader.TileMode.CLAMP);
                break;
            case RIGHT_TOP:
                linearGradient = new LinearGradient(0, height, width, 0, gradientColors, null,
                        Shader.TileMode.CLAMP/*渲染器平铺模式*/);
                break;
            case LEFT_BOTTOM:
                linearGradient = new LinearGradient(width, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP);
                break;
            case RIGHT_BOTTOM:
                linearGradient  = new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP);
                break;
        }
        paint.setShader(linearGradient);
    }

    public void draw(Canvas canvas) {
        if (paint != null) {
            // Covers the whole view area last set by onSizeChanged.
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    /**
     * Removes the function name and parentheses, then uses the first comma-separated token as the
     * direction. For example, "linearGradient(top,#ff0000)" becomes "top,#ff0000" and yields TOP.
     * Spaces before a comma stay in the token, so "top ,#f00" yields null.
     */
    private Type parseGradientType(String input) {
        // linearGradient(right_bottom,#fff,#fcfcfc);
        String formatStr = input.replace("linearGradient", "");
        formatStr = formatStr.replace("(", "");
        formatStr = formatStr.replace(")", "").trim();
        String[] all = formatStr.split(",");
        switch (all[0]) {
            case "top":
                return Type.TOP;
            case "bottom":
                return Type.BOTTOM;
            case "left":
                return Type.LEFT;
            case "right":
                return Type.RIGHT;
            case "left_top":
                return Type.LEFT_TOP;
            case "right_top":
                return Type.RIGHT_TOP;
            case "left_bottom":
                return Type.LEFT_BOTTOM;
            case "right_bottom":
                return Type.RIGHT_BOTTOM;
        }

        return null;
    }

    private int[] parseColorArray(String input) {
        // Any "#" followed by letters or digits anywhere in the string is a candidate color.
        // Candidates that ColorParser rejects are skipped silently, so count equals the list size.
        Pattern p = Pattern.compile("#[0-9a-zA-Z]+");
        Matcher m = p.matcher(input);
        ArrayList<Integer> list = new ArrayList<>();
        int count = 0;
        while (m.find()) {
            String color = m.group();
            try {
                list.add(ColorParser.parseColor(color));
                ++count;
            } catch (Exception ignore) {}
        }

        // A lone color is duplicated, so "#fff" alone gives [c, c], a solid fill with two stops.
        // Zero colors gives an empty array, which onSizeChanged treats as no gradient.
        if (count == 1) {
            int[] colors = new int[count + 1];
            colors[0] = list.get(0);
            colors[1] = list.get(0);
            return colors;
        } else {
            int[] colors = new int[count];

            for (int i = 0; i < count; ++i) {
                colors[i] = list.get(i);
            }

            return colors;
        }
    }

    private enum Type {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM
    }
}
