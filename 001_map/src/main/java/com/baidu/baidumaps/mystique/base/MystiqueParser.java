/*
 * Builds the Element and Layout tree from layout JSON. parse wraps the root in a synthetic
 * linearLayout parent sized to the dimensions given at construction. parseLayout then recurses: a
 * child object becomes a Layout when it has a virtual or children key and a leaf Element
 * otherwise. Both kinds go through parseElementProperties for type, id, style, conditions, style
 * states, action, log, toggle style and provider data. Failures are logged rather than thrown, so
 * a failed parse gives the caller null.
 */
package com.baidu.baidumaps.mystique.base;

import android.content.Context;

import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.layout.Layout;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.style.LinearStyle;
import com.baidu.baidumaps.mystique.base.style.provider.ProviderInfo;
import com.baidu.baidumaps.mystique.data.StyleStateLoader;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mystique 解析类
 */
public class MystiqueParser {
    /**
     * Root dimensions stored at construction and read only by parse, for the synthetic parent's
     * LinearStyle.
     */
    private Context context;
    private int rootWidth;
    private int rootHeight;

    public MystiqueParser(Context context, int rootWidth, int rootHeight) {
        this.context = context;
        this.rootWidth = rootWidth;
        this.rootHeight = rootHeight;
    }

    /**
     * The returned Layout is the top JSON level itself; rootLayout serves only as its parent and
     * is never returned.
     */
    public Layout parse(JSONObject object) {
        Layout rootLayout = new Layout();
        LinearStyle style = new LinearStyle();
        // 设置rootlayout宽度为传入值
        style.width = rootWidth;
        style.height = rootHeight;
        rootLayout.type = "linearLayout";
        rootLayout.setStyle(style);
        Layout layout = null;
        try {
            layout = parseLayout(rootLayout, object);
        } catch (Exception e) {
            ExceptionLogger.getInstance().logException(e);
        }
        return layout;
    }

    /**
     * 解析Layout
     */
    public Layout parseLayout(Layout parent, JSONObject data) {
        // Any exception in this level or a descendant it calls directly, such as a child without
        // its required type key, discards this whole layout: the method logs it and returns null.
        try {
            Layout layout = new Layout();
            layout.setParent(parent);
            // 设置元素的基本属性
            this.parseElementProperties(layout, data);
            // mystique specified data
            layout.renderData = data.optString("renderData");
            // mystique specified item
            layout.renderItem = data.optString("renderItem");
            // optString yields an empty string, not null, when these keys are absent.
            layout.renderItemId = data.optString("renderItemId");
            // 如果是Layout，设置子元素
            JSONArray children = data.optJSONArray("children");
            // The null check in the loop condition means a missing or non-array children value
            // produces a layout with no children.
            for (int i = 0; children != null && i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                // Presence of the key decides, not its value: even an empty children array makes
                // the child a Layout.
                if (child.has("virtual") || child.has("children")) {
                    layout.addRenderChildren(this.parseLayout(layout, child));
                } else {
                    layout.addRenderChildren(this.parseElement(layout, child));
                }
            }
            return layout;
        } catch (Exception e) {
            ExceptionLogger.getInstance().logException(e);
        }
        return null;
    }

    /**
     * 解析Element
     */
    public Element parseElement(Layout parent, JSONObject data) throws Exception {
        Element element = new Element();
        element.setParent(parent);
        this.parseElementProperties(element, data);
        return element;
    }

    /**
     * 解析element的基本属性
     */
    private void parseElementProperties(Element element, JSONObject data) throws Exception {
        // type is the only required key; getString throws when it is missing, which aborts this
        // element and its enclosing layout.
        element.type = data.getString("type");

        element.id = data.optString("id");

        // Style, condition and toggle style values are copied as raw JSON values, with no
        // interpretation at this stage.
        JSONObject styleData = data.optJSONObject("style");
        if (styleData != null) {
            Iterator<String> iter = styleData.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = styleData.get(key);
                element.styleMap.put(key, value);
            }
        }

        JSONObject conditionData = data.optJSONObject("condition");
        if (conditionData != null) {
            Iterator<String> iter = conditionData.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = conditionData.get(key);
                element.conditionMap.put(key, value);
            }
        }

        JSONObject styleStateData = data.optJSONObject("styleStates");
        // Style states load only when at least two are given; a single state is ignored.
        if (styleStateData != null && styleStateData.length() >= 2) {
            StyleStateLoader.loadStyleStates(element, styleStateData);
        }
        // 设置点击跳转
        JSONObject clickObject = data.optJSONObject("action");
        // Action and log are parsed only when the key holds an object; optJSONObject returns null
        // for a string or array there, so such values are skipped.
        if (clickObject != null) {
            Action action = new Action();
            action.parse(clickObject);
            element.setAction(action);
        }
        // 设置log
        JSONObject logObject = data.optJSONObject("log");
        if (logObject != null) {
            LogData logData = new LogData();
            logData.parse(logObject);
            element.setLogData(logData);
        }

        JSONObject toggleStyleData = data.optJSONObject("toggleStyle");
        if (toggleStyleData != null) {
            Iterator<String> iter = toggleStyleData.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = toggleStyleData.get(key);
                element.toggleStyleMap.put(key, value);
            }
        }

        // data provider
        JSONObject providerData = data.optJSONObject("styleStateProvider");
        // Provider data is parsed only when present, so elements without it keep whatever provider
        // info Element starts with.
        if (providerData != null) {
            element.setProviderInfo(ProviderInfo.parseProviderData(providerData));
        }
    }
}
