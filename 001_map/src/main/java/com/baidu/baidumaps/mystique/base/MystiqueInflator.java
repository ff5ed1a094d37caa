/*
 * Turns a parsed Element into an Android View by looking up the element's type string in a static
 * registry of BaseView classes and creating the class through its Context constructor.
 * generateElement writes padding onto the view and margins and size onto the caller's layout
 * params. bindStyle is a separate, later step: it sets size again on the attached params, then
 * background, tag and visibility, and finally binds the click action through the BaseView
 * interface. The registry is shared static state, so types added through registCustomView affect
 * every later inflation.
 */
package com.baidu.baidumaps.mystique.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.mystique.base.condition.IfCondition;
import com.baidu.baidumaps.mystique.base.exception.MysInflateException;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.LinearStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.report.ColorParser;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;
import com.baidu.baidumaps.mystique.view.MysImageView;
import com.baidu.baidumaps.mystique.view.MysLottieView;
import com.baidu.baidumaps.mystique.view.MysTextView;
import com.baidu.baidumaps.mystique.view.layout.MysAutoLayout;
import com.baidu.baidumaps.mystique.view.layout.MysFlexboxLayout;
import com.baidu.baidumaps.mystique.view.layout.MysFrameLayout;
import com.baidu.baidumaps.mystique.view.layout.MysLinearLayout;
import com.baidu.baidumaps.mystique.view.layout.MysListView;
import com.baidu.baidumaps.mystique.view.layout.MysScrollView;
import com.baidu.baidumaps.mystique.view.layout.MysTabTitle;
import com.baidu.baidumaps.mystique.view.layout.MysTabs;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 将element转化为真正的view达到inflate的目的
 */
public class MystiqueInflator {
    /**
     * Each class must have a public constructor taking only a Context, because generateElement
     * looks it up with getConstructor(Context.class).
     */
    private static final HashMap<String, Class<? extends BaseView>> viewClassMap = new HashMap<>();

    static {
        viewClassMap.put("img", MysImageView.class);
        viewClassMap.put("text", MysTextView.class);
        viewClassMap.put("linearLayout", MysLinearLayout.class);
        viewClassMap.put("frameLayout", MysFrameLayout.class);
        // tabItem reuses the linear layout class, so two type strings can map to one view class.
        viewClassMap.put("tabItem", MysLinearLayout.class);
        viewClassMap.put("tabTitle", MysTabTitle.class);
        viewClassMap.put("tabs", MysTabs.class);
        viewClassMap.put("flatlist", MysListView.class);
        viewClassMap.put("autoLayout", MysAutoLayout.class);
        viewClassMap.put("scroll", MysScrollView.class);
        viewClassMap.put("lottie", MysLottieView.class);
        viewClassMap.put("flex", MysFlexboxLayout.class);
    }

    // 统一使用baseview的接口方法
    public static void registCustomView(String type, Class<? extends BaseView> viewClass) {
        // put replaces any existing mapping, so registering a built-in type such as text overrides
        // it for all later inflations.
        viewClassMap.put(type, viewClass);
    }

    /**
     * Throws MysInflateException both when the type is unregistered and when construction fails;
     * construction failures are logged first. lp is changed in place and must be non-null.
     */
    public static View generateElement(Context context, Element element, ViewGroup.MarginLayoutParams lp)
            throws MysInflateException {
        View v = null;
        Class<? extends BaseView> clazz = viewClassMap.get(element.type);
        if (clazz != null) {
            try {
                Constructor<?> con = clazz.getConstructor(Context.class);
                v = (View) con.newInstance(context);
            } catch (Exception e) {
                ExceptionLogger.getInstance().logException(e);
            }
        }
        if (v == null) {
            // 如果 view 为空，则中断解析
            throw new MysInflateException("view type: " + element.type + " is not supported");
        }
        bindViewStyle(v, element, lp);
        return v;
    }

    /**
     * lp is not attached to v here; the caller decides where the filled params go.
     */
    private static void bindViewStyle(View v, Element element, ViewGroup.MarginLayoutParams lp) {
        Style style = element.getStyle();
        v.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
        lp.bottomMargin = style.marginBottom;
        lp.topMargin = style.marginTop;
        lp.leftMargin = style.marginLeft;
        lp.rightMargin = style.marginRight;
        lp.width = style.width;
        lp.height = style.height;
    }

    /**
     * 给view set样式
     *
     * @param v 元素view
     * @param element 元素 element
     */
    public static void bindStyle(View v, Element element, ClickHandlerRegistry clickHandlerRegistry, MystiqueLogCallback logCallback) {
        Style style = element.getStyle();
        ViewGroup.LayoutParams vlp = v.getLayoutParams();
        // For a LinearStyle the size is left as the params already have it; for other styles the
        // size is written again and setLayoutParams is called so the view lays out with the new
        // size.
        if (vlp != null && !(style instanceof LinearStyle)) {
            vlp.width = style.width;
            vlp.height = style.height;
            v.setLayoutParams(vlp);
        }

        String bg = style.bgColor;
        // Only values starting with '#' are parsed; a parse failure is swallowed and the view
        // keeps its current background.
        if (!TextUtils.isEmpty(bg) && bg.startsWith("#")) {
            try {
                v.setBackgroundColor(ColorParser.parseColor(bg));
            } catch (Exception ignored) {
            }
        }

        // An empty id leaves any existing tag in place.
        if (!TextUtils.isEmpty(style.id)) {
            v.setTag(style.id);
        }
        // An explicit visibility style wins. Only when it is absent does the mif condition decide:
        // true shows the view, false uses GONE so the view takes no space.
        if (!TextUtils.isEmpty(style.visibility)) {
            v.setVisibility(Style.parseVisibility(style.visibility));
        } else if (element.conditionMap.containsKey("mif")) {
            v.setVisibility(((IfCondition) element.conditions.get("mif")).isTrue() ? View.VISIBLE : View.GONE);
        }

        // The cast needs every view passed here to implement BaseView, which holds for views from
        // generateElement because the registry stores only BaseView classes.
        BaseView view = (BaseView) v;
        view.bindAction(element.id, element.getAction(), logCallback, element.getLogData(), clickHandlerRegistry);
    }
}
