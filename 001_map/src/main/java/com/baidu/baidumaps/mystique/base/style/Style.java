/*
 * Base style for every node, built in two phases. parse reads a raw key-to-value map once, storing
 * fixed values directly, such as px sizes, margins, padding, gravity, constraints and flex fields,
 * and keeps data-dependent values as templates in the *Map fields. bindStyle then resolves those
 * templates against a data object and recomputes width and height. Subclasses override both and
 * call super first, as @CallSuper requires. Sizes accept dp numbers, "vw" fractions of screen
 * width, percentages of parentStyle, and "auto".
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.baidu.baidumaps.mystique.base.exception.MysInflateException;
import com.baidu.baidumaps.mystique.base.style.draw.Drawer;
import com.baidu.baidumaps.mystique.data.TemplateResolver;
import com.baidu.baidumaps.mystique.report.DisplayUtils2;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Style {

    // 居中方式，未设置时为 -1
    public int gravity;
    /**
     * Holds the weight template after parse and its resolved text after bindStyle; when non-empty
     * it also lets a percentage width fill a parent that has no width.
     */
    public String weight;
    public String constraintLeft;
    public String constraintRight;
    public String constraintTop;
    public String constraintBottom;
    public String constraintCenterH;
    public String constraintCenterV;
    /**
     * Read from autoWeightH and autoWeightV; text that is not a float fails parse with
     * MysInflateException.
     */
    public float constraintWeightH;
    public float constraintWeightV;
    public String active;
    public String placeHolder;
    // none--Gone ; auto/visible--default
    public String visibility;
    /**
     * Template for visibility; the resolved text is meant for parseVisibility.
     */
    private String visibilityMap;
    // 类型
    public String type;
    public String id;
    /**
     * Set only when the map has an "id" key; bindStyle copies its resolved value into id.
     */
    public String idMap;
    public int borderWidth;
    public String borderColor;
    public String borderColorMap;
    /**
     * Corner radii in px from borderRadius.
     */
    public float radiusTopLeft;
    public float radiusTopRight;
    public float radiusBottonLeft;
    public float radiusBottonRight;
    /**
     * Margins and padding default to 0 and change only when their keys are present.
     */
    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int marginBottom = 0;
    public int paddingTop = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;
    // 映射height width视图
    public String widthMap;
    /**
     * Either a px size or a LayoutParams constant (WRAP_CONTENT or MATCH_PARENT); the same holds
     * for height.
     */
    public int width;
    public String heightMap;
    public int height;
    public String bgColor;
    private String bgColorMap;
    public String bgImageUrl;
    private String bgImageUrlMap;
    public final Drawer drawer = new Drawer();
    private final Map<String, Object> styleMap = new HashMap<>();
    // 父容器的Style，用于解析百分比尺寸
    public Style parentStyle;

    public int flexGrow;
    public int flexShrink;
    /**
     * -1 when alignSelf is missing or unknown, otherwise 0 to 4 in the same order as
     * FlexboxStyle.alignItems.
     */
    public int alignSelf;

    public Map<String, Object> getStyleMap() {
        return styleMap;
    }

    /**
     * 用数据解析映射表达式，得到实际的样式值
     */
    @CallSuper
    public void bindStyle(Context context, JSONObject jsonObject) {
        // Each template is resolved only when non-empty, so a field without one keeps its value
        // from parse.
        if (!TextUtils.isEmpty(bgImageUrlMap)) {
            this.bgImageUrl = TemplateResolver.resolveTemplate(bgImageUrlMap, jsonObject);
        }
        if (!TextUtils.isEmpty(bgColorMap)) {
            bgColor = TemplateResolver.resolveTemplate(bgColorMap, jsonObject);
        }

        if (!TextUtils.isEmpty(borderColorMap)) {
            borderColor = TemplateResolver.resolveTemplate(borderColorMap, jsonObject);
        }
        // weight is resolved before width, so parseWidth's fill-parent check below sees the
        // resolved weight; weight is also rewritten in place.
        if (!TextUtils.isEmpty(weight)) {
            weight = TemplateResolver.resolveTemplate(weight, jsonObject);
        }
        if (!TextUtils.isEmpty(visibilityMap)) {
            this.visibility = TemplateResolver.resolveTemplate(visibilityMap, jsonObject);
        }
        // Width and height are recomputed from the resolved text, so a "$" expression that parse
        // turned into WRAP_CONTENT can become a real size here.
        if (!TextUtils.isEmpty(widthMap)) {
            parseWidth(context, TemplateResolver.resolveTemplate(widthMap, jsonObject));
        }
        if (!TextUtils.isEmpty(heightMap)) {
            parseHeight(context, TemplateResolver.resolveTemplate(heightMap, jsonObject));
        }
        if (!TextUtils.isEmpty(idMap)) {
            this.id = TemplateResolver.resolveTemplate(idMap, jsonObject);
        }
    }

    /**
     * 解析自身节点的样式信息
     */
    @CallSuper
    public void parse(Context context, Map<String, Object> map) throws Exception {
        if (map.containsKey("id")) {
            this.idMap = optString(map, "id", "");
        }
        // A missing borderWidth gives "0", which parsePx turns into 0 px.
        this.borderWidth = parsePx(context, optString(map, "borderWidth", "0"));
        if (map.containsKey("borderColor")) {
            borderColorMap = optString(map, "borderColor", "");
        }
        if (map.containsKey("borderRadius")) {
            String radius = optString(map, "borderRadius", "");
            // parseArraySize returns top, right, bottom, left, so the corners are stored as
            // top-left, top-right, bottom-right, bottom-left; a single "4" puts 4 dp on every
            // corner.
            int[] radiuses = parseArraySize(context, radius);
            this.radiusTopLeft = radiuses[0];
            this.radiusTopRight = radiuses[1];
            this.radiusBottonRight = radiuses[2];
            this.radiusBottonLeft = radiuses[3];
        }
        if (map.containsKey("margin")) {
            String margin = optString(map, "margin", "");
            int[] margins = parseArraySize(context, margin);
            this.marginTop = margins[0];
            this.marginRight = margins[1];
            this.marginBottom = margins[2];
            this.marginLeft = margins[3];
        }
        if (map.containsKey("padding")) {
            String padding = optString(map, "padding", "0");
            int[] paddings = parseArraySize(context, padding);
            this.paddingTop = paddings[0];
            this.paddingRight = paddings[1];
            this.paddingBottom = paddings[2];
            this.paddingLeft = paddings[3];
        }

        // parse height
        heightMap = optString(map, "height", "");
        // Margins are already read above because percentage sizes subtract them; percentage sizes
        // also need parentStyle set before parse.
        parseHeight(context, heightMap);
        widthMap = optString(map, "width", "");
        parseWidth(context, widthMap);

        if (map.containsKey("bgColor")) {
            bgColorMap = optString(map, "bgColor", "");
        }
        if (map.containsKey("placeHolder")) {
            this.placeHolder = optString(map, "placeHolder", "");
        }
        this.bgImageUrlMap = optString(map, "bgImg", "");

        // A missing gravity gives -1; see parseGravity.
        this.gravity = parseGravity(optString(map, "gravity", ""));
        this.weight = optString(map, "weight", "");
        this.constraintLeft = optString(map, "autoLeft", "");
        this.constraintRight = optString(map, "autoRight", "");
        this.constraintTop = optString(map, "autoTop", "");
        this.constraintBottom = optString(map, "autoBottom", "");
        this.constraintCenterH = optString(map, "autoCenterH", "");
        this.constraintCenterV = optString(map, "autoCenterV", "");
        this.visibilityMap = optString(map, "visibility", "");
        // Malformed constraint weights and flex factors fail the whole parse with
        // MysInflateException, unlike showNum in LayoutStyle, which falls back to 0.
        try {
            this.constraintWeightH = Float.parseFloat(optString(map, "autoWeightH", "0"));
        } catch (Exception e) {
            throw new MysInflateException("wrong format for autoWeightH");
        }
        try {
            this.constraintWeightV = Float.parseFloat(optString(map, "autoWeightV", "0"));
        } catch (Exception e) {
            throw new MysInflateException("wrong format for autoWeightV");
        }
        // active stays as text, "false" when absent.
        this.active = optString(map, "active", "false");
        try {
            this.flexGrow = Integer.parseInt(optString(map, "flexGrow", "0"));
        } catch (Exception e) {
            ExceptionLogger.getInstance().logException(e);
            throw new MysInflateException("wrong format for flexGrow");
        }
        // flexShrink defaults to 1 while flexGrow defaults to 0.
        try {
            this.flexShrink = Integer.parseInt(optString(map, "flexShrink", "1"));
        } catch (Exception e) {
            ExceptionLogger.getInstance().logException(e);
            throw new MysInflateException("wrong format for flexShrink");
        }

        // An empty or unknown alignSelf falls to the default branch and gives -1.
        String alignSelf = optString(map, "alignSelf", "");
        int alignSelfFlag = 0;
        switch (alignSelf) {
            case "flex-start":
                alignSelfFlag = 0;
                break;
            case "flex-end":
                alignSelfFlag = 1;
                break;
            case "center":
                alignSelfFlag = 2;
                break;
            case "baseline":
                alignSelfFlag = 3;
                break;
            case "stretch":
                alignSelfFlag = 4;
                break;
            default:
                alignSelfFlag = -1;
        }
        this.alignSelf = alignSelfFlag;
    }

    //百分比数值
    protected final float parsePercent(String percentStr) {
        // Text without a trailing "%" gives 0; "50%" gives 0.5. A non-numeric prefix makes
        // parseFloat throw.
        if (percentStr.endsWith("%")) {
            StringBuffer sb = new StringBuffer(percentStr);
            sb.deleteCharAt(percentStr.length() - 1);
            String pure = sb.toString();
            float percent = Float.parseFloat(pure);
            return percent / 100;
        }
        return 0;
    }

    /**
     * parse the px from the string
     * support 16/16vw
     */
    protected final int parsePx(Context context, String dpStr) {
        // 如果为空 默认为0作为返回
        if (TextUtils.isEmpty(dpStr)) {
            // Empty or null text gives 0 px.
            return 0;
        }

        // vw values are fractions of the screen width: "50vw" on a 1080 px screen gives 0.5 × 1080
        // = 540.
        if (dpStr.endsWith("vw")) {
            float vw = parseVWFloat(dpStr);
            // parseVWFloat returns -1 for unparsable text, and any negative vw, including "-10vw",
            // gives 0.
            if (vw < 0) {
                return 0;
            }
            int screenWidth = DisplayUtils2.getScreenWidth(context);
            return (int) (vw * screenWidth);
        }

        try {
            // Plain numbers are dp converted to px by DisplayUtils2; text such as "12px" fails to
            // parse and falls through to 0.
            float dp = Float.parseFloat(dpStr);
            return DisplayUtils2.dpToPx(dp, context);
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    /**
     * 1个或4个margin 或 padding 值
     * 这里需要使用4个数字补齐，上 右 下 左,和w3c规范一致
     * 只有1个值时四边相同
     */
    protected final int[] parseArraySize(Context context, String str) {
        // Splits on single spaces, so doubled spaces leave empty entries that parsePx turns into
        // 0. One value fills all four sides; otherwise the first four are read as top, right,
        // bottom, left, so "2 4 6 8" gives top 2, right 4, bottom 6, left 8 dp.
        String[] sizes = str.split(" ");
        int[] results = new int[4];
        for (int i = 0; i < 4; i++) {
            if (sizes.length == 1) {
                //只有一个值的情况下
                results[i] = parsePx(context, sizes[0]);
            } else {
                results[i] = parsePx(context, sizes[i]);
            }
        }
        return results;
    }

    /**
     * 解析居中方式 gravity 类型
     */
    private int parseGravity(String str) {
        // Modes are joined with "|" and OR-ed together, so "left|top" gives Gravity.LEFT |
        // Gravity.TOP; unknown names are ignored.
        String[] modes = str.split("\\|");
        int gravity = 0;
        for (String mode : modes) {
            if ("center".equals(mode)) {
                gravity |= Gravity.CENTER;
            } else if ("left".equals(mode)) {
                gravity |= Gravity.LEFT;
            } else if ("right".equals(mode)) {
                gravity |= Gravity.RIGHT;
            } else if ("top".equals(mode)) {
                gravity |= Gravity.TOP;
            } else if ("bottom".equals(mode)) {
                gravity |= Gravity.BOTTOM;
            } else if ("center_vertical".equals(mode)) {
                gravity |= Gravity.CENTER_VERTICAL;
            } else if ("center_horizontal".equals(mode)) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            }
        }
        // An empty or fully unrecognised string leaves 0, which is returned as -1 to mark gravity
        // as unset.
        if (gravity == 0) {
            gravity = -1;
        }
        return gravity;
    }

    protected String optString(Map<String, Object> map, String key, String defaultValue) {
        // Non-string values go through String.valueOf, so the number 12 becomes "12"; a missing
        // key or a null value gives defaultValue.
        Object object = map.get(key);
        if (object != null) {
            if (object instanceof String) {
                return (String) object;
            } else {
                return String.valueOf(object);
            }
        } else {
            return defaultValue;
        }
    }

    public static int parseVisibility(String visibility) {
        // Only "none" and "invisible" hide the view; empty, "auto", "visible" or any other text
        // gives VISIBLE.
        if (TextUtils.isEmpty(visibility)) {
            return View.VISIBLE;
        }
        if ("none".equals(visibility)) {
            return View.GONE;
        } else if ("invisible".equals(visibility)) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * 解析表达式组成View的Height
     */
    private void parseHeight(Context context, String heightPress) {
        // Empty text, "auto" or an unresolved "$" template wraps content; bindStyle calls this
        // again with the resolved text.
        if (TextUtils.isEmpty(heightPress) || "auto".equals(heightPress)
                || heightPress.startsWith("$")) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (heightPress.endsWith("vw")) {
            float vw = parseVWFloat(heightPress);
            if (vw < 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                return;
            }
            int screenWidth = DisplayUtils2.getScreenWidth(context);
            height = (int) (vw * screenWidth);
        } else if (heightPress.endsWith("%")) {
            //父容器持有高度
            if (parentStyle.height > 0) {
                // The parent's height minus its vertical padding and this node's vertical margins
                // is scaled: parent 400, padding 10+10, margins 5+5, "50%" gives 370 × 0.5 = 185.
                float percent = parsePercent(heightPress);
                height = (int) ((parentStyle.height
                        - parentStyle.paddingTop
                        - parentStyle.paddingBottom
                        - marginTop
                        - marginBottom) * percent);
            } else {
                // With no positive parent height, only "100%" fills the parent; every other
                // percentage wraps content.
                if ("100%".equals(heightPress)) {
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        } else {
            height = parsePx(context, heightPress);
        }
    }

    /**
     * 解析表达式组成View的Width
     */
    private void parseWidth(Context context, String widthPress) {
        if (TextUtils.isEmpty(widthPress)
                || "auto".equals(widthPress)
                || widthPress.startsWith("$")) {
            this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (widthPress.endsWith("vw")) {
            // A negative or unparsable vw wraps content instead of giving 0 as parsePx does.
            float vw = parseVWFloat(widthPress);
            if (vw < 0) {
                this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                return;
            }
            int screenWidth = DisplayUtils2.getScreenWidth(context);
            this.width = (int) (vw * screenWidth);
        } else if (widthPress.endsWith("%")) {
            //父容器持有宽度
            if (parentStyle.width > 0) {
                // With a parent width of 1000, padding 20+20 and margins 10+10, "50%" gives 940 ×
                // 0.5 = 470; parentStyle must be set before a percentage width is parsed.
                float percent = parsePercent(widthPress);
                this.width = (int) ((parentStyle.width
                        - parentStyle.paddingLeft
                        - parentStyle.paddingRight
                        - marginLeft
                        - marginRight) * percent);
            } else {
                //父容器未持有宽度时，100%或存在weight则撑满
                if ("100%".equals(widthPress) || !TextUtils.isEmpty(weight)) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        } else {
            width = parsePx(context, widthPress);
        }
    }

    private float parseVWFloat(String str) {
        // The text before the first "vw" is read as a percentage of screen width, so "25vw" gives
        // 0.25; -1 marks unparsable text, and callers treat any negative result as invalid.
        String num = str.substring(0, str.indexOf("vw"));
        try {
            float weight = Float.parseFloat(num);
            return weight / 100;
        } catch (Exception ignore) {
            // ignore 异常不处理
        }
        return -1f;
    }
}
