/*
 * Holds a text node's attributes. parse reads static values once from the attribute map, and
 * bindStyle fills data-dependent values from a JSONObject. Values that may be templates (text,
 * color, decoration) are kept in the *Map fields and resolved on every bind, while literal colors
 * starting with "#" are parsed once. maxWidth may be a percentage of the parent's inner width:
 * parse computes it only if the parent width is already known, and updateMaxWidth recomputes it
 * later. parse must run before bindStyle and updateMaxWidth, because both read fields that parse
 * sets.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;
import com.baidu.baidumaps.mystique.report.ColorParser;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;

import java.util.Map;

import org.json.JSONObject;

public class TextStyle extends Style {
    public Spanned showText;
    public String text;
    public int maxWidth;
    public int minWidth;
    public String maxWidthStr;
    public int fontColor;
    public int fontSize;
    public String fontWeight;
    public float strokeWidth;
    public int maxLines;
    public TextUtils.TruncateAt ellipsis = null;
    // 支持属性：line-through underline
    public String decorationMap; // must not null
    public String lineHeightMap;
    public int lineHeight; // 默认0
    public Decoration decoration;

    private String textMap; // must not null
    private String fontColorMap; // must not null
    public TextStyle() {
        strokeWidth = 0;
    }

    @Override
    public void parse(Context context, Map<String, Object> attrs) throws Exception {
        super.parse(context, attrs);
        // The default "0" keeps maxWidthStr non-null, and updateMaxWidth relies on that.
        maxWidthStr = optString(attrs, "maxWidth", "0");
        if (maxWidthStr.endsWith("%")) {
            // 此处为percent方案实现
            if (parentStyle.width > 0) {
                // If the parent width is not yet positive, maxWidth stays unset here and
                // updateMaxWidth must supply it later.
                float per = parsePercent(maxWidthStr);
                // Example: parent width 400, parent padding 10+10 and own margin 5+5 leave 370. If
                // parsePercent gives 0.5, maxWidth becomes 185; the int cast truncates any
                // fraction.
                maxWidth = (int)((parentStyle.width
                        - parentStyle.paddingLeft - parentStyle.paddingRight - marginLeft - marginRight) * per);
            }
        } else {
            maxWidth = parsePx(context, maxWidthStr);
        }
        minWidth = parsePx(context, optString(attrs, "minWidth", "0"));

        textMap = optString(attrs,"text", "");
        // A literal "#" color is parsed now. Any other value is treated as a template and parsed
        // in bindStyle after it is resolved. The default is black.
        fontColorMap = optString(attrs, "color", "#000000");
        if (fontColorMap.startsWith("#")) {
            fontColor = ColorParser.parseColor(fontColorMap);
        }

        // fontWeight stays null when the attribute is absent.
        if (attrs.containsKey("fontWeight")) {
            fontWeight = optString(attrs, "fontWeight", "normal");
        }
        if (attrs.containsKey("strokeWidth")) {
            try {
                float strokeWidthFloat = Float.parseFloat(optString(attrs, "strokeWidth", "0"));
                // Only a value strictly between 0 and 1 is kept. For example, 0.5 stays, while 1,
                // 2 or an unparsable string reset strokeWidth to 0.
                if (strokeWidthFloat > 0 && strokeWidthFloat < 1) {
                    strokeWidth = strokeWidthFloat;
                } else {
                    strokeWidth = 0;
                }
            } catch (Exception e) {
                strokeWidth = 0;
            }
        }
        fontSize = parsePx(context, optString(attrs, "fontSize", "20"));
        // Integer.valueOf throws NumberFormatException on a non-integer such as "2.5", and that
        // exception propagates out of parse.
        maxLines = Integer.valueOf(optString(attrs, "maxLines", "0"));

        // Only "start", "end" and "center" set a truncation, with "center" mapping to MIDDLE. Any
        // other value leaves ellipsis null.
        String ellipsisStr  = optString(attrs, "ellipsis", "");
        if ("start".equals(ellipsisStr)) {
            ellipsis = TextUtils.TruncateAt.START;
        } else if ("end".equals(ellipsisStr)) {
            ellipsis = TextUtils.TruncateAt.END;
        } else if ("center".equals(ellipsisStr)) {
            ellipsis = TextUtils.TruncateAt.MIDDLE;
        }

        // lineHeightMap stays null when the attribute is absent.
        if (attrs.containsKey("lineHeight")) {
            lineHeightMap = optString(attrs, "lineHeight", "0");
        }
        decorationMap = optString(attrs, "decoration", "");
    }

    @Override
    public void bindStyle(Context context, JSONObject data) {
        super.bindStyle(context, data);
        // Color, line height and decoration below are bound only when a text template exists. With
        // empty text, they keep their previous values.
        if (!TextUtils.isEmpty(textMap)) {
            this.text = TemplateResolver.resolveTemplate(textMap, data);

            try {
                // Html.fromHtml interprets markup in the resolved text. If it fails, showText
                // keeps its previous value and the exception is only logged.
                this.showText = Html.fromHtml(this.text);
            } catch (Exception e) {
                ExceptionLogger.getInstance().logException(e);
            }
            // Format fontColor
            try {
                if (!fontColorMap.startsWith("#")) {
                    this.fontColor = ColorParser.parseColor(TemplateResolver.resolveTemplate(fontColorMap, data));
                }
            } catch (Exception e) {
                // Falls back to opaque black when the resolved color cannot be parsed.
                this.fontColor = 0xff000000;
                ExceptionLogger.getInstance().logException(e);
            }

            // The string "0" skips the conversion, so lineHeight stays at its default 0.
            if (!TextUtils.equals(lineHeightMap, "0")) {
                this.lineHeight = parsePx(context, lineHeightMap);
            }

            if (!TextUtils.isEmpty(decorationMap)) {
                String decorationStr = TemplateResolver.resolveTemplate(decorationMap, data);
                // Values other than the two supported ones leave decoration unchanged. NONE is
                // never assigned here.
                if ("line-through".equals(decorationStr)) {
                    this.decoration = Decoration.LINE_THROUGH;
                } else if ("underline".equals(decorationStr)) {
                    this.decoration = Decoration.UNDERLINE;
                }
            }
        }
    }

    /**
     * 根据外部传入的控件最大宽度以及当前的宽度信息，更新maxWidth
     * 只有当maxWidth使用百分比方案时，需要调用此方法
     * @param context
     * @param curWidth 百分比方案下传入0时不会做任何处理
     */
    public void updateMaxWidth(Context context, int curWidth) {
        // A pixel maxWidth is simply re-parsed. A percentage uses curWidth in place of the parent
        // width but still subtracts parent padding and own margin. A curWidth of 0 or less leaves
        // maxWidth as it was.
        if (maxWidthStr.endsWith("%")) {
            if (curWidth > 0) {
                float per = parsePercent(maxWidthStr);
                maxWidth = (int)((curWidth - parentStyle.paddingLeft - parentStyle.paddingRight - marginLeft - marginRight) * per);
            }
        } else {
            maxWidth = parsePx(context, maxWidthStr);
        }
    }

    public enum Decoration {
        NONE, LINE_THROUGH, UNDERLINE
    }
}
