/*
 * A node of the layout tree that holds the raw style, toggle-style and condition maps from the
 * template, plus action, log and provider objects. bind turns these into live objects against a
 * JSON data object. It creates the Style by type, merges the current state's overrides, parses and
 * binds it, then binds the action, log data, toggle style and provider, and finally builds the
 * mfor and mif conditions. The copy constructor gives Layout a fresh per-item instance when it
 * repeats templates, and changeStyle switches state and rebinds the style.
 */
package com.baidu.baidumaps.mystique.base.layout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.condition.Condition;
import com.baidu.baidumaps.mystique.base.condition.ForCondition;
import com.baidu.baidumaps.mystique.base.condition.IfCondition;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.StyleGenerator;
import com.baidu.baidumaps.mystique.base.style.ToggleStyle;
import com.baidu.baidumaps.mystique.base.style.ToggleStyleGenerator;
import com.baidu.baidumaps.mystique.base.style.provider.ProviderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Element {

    public String type;
    public String id;
    public String renderItemId;
    /**
     * Raw style attributes; state overrides are merged into this map and stay in it.
     */
    public final Map<String, Object> styleMap = new HashMap<>();
    public final Map<String, Object> toggleStyleMap = new HashMap<>();
    /**
     * Raw values stored under "mfor" and "mif"; bind parses them into the conditions map.
     */
    public final Map<String, Object> conditionMap = new HashMap<>();
    public final Map<String, Condition> conditions = new HashMap<>();
    /**
     * Maps a state name to its attribute overrides; the "default" state is applied on the first
     * bind.
     */
    public final Map<String, Map<String, Object>> styleStatesMap = new HashMap<>();
    protected Style style;
    protected ToggleStyle toggleStyle;
    protected Layout parent;
    protected Action action;
    protected LogData logData;
    protected ProviderInfo providerInfo;
    private String currentStyle = "default";

    public Element() {

    }

    /**
     * Action and log data are cloned, but the maps are copied shallowly, so values are shared, and
     * providerInfo is the same object. style, toggleStyle, conditions and parent are not copied. The copy therefore rebuilds style and conditions in its own bind and starts
     * in the "default" state.
     */
    public Element(Element template) {
        this.type = template.type;
        this.id = template.id;
        if (template.action != null) {
            this.action = template.action.clone();
        }
        if (template.logData != null) {
            this.logData = template.logData.clone();
        }
        this.renderItemId = template.renderItemId;
        styleMap.putAll(template.styleMap);
        styleStatesMap.putAll(template.styleStatesMap);
        toggleStyleMap.putAll(template.toggleStyleMap);
        providerInfo=template.providerInfo;
        conditionMap.putAll(template.conditionMap);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Layout getParent() {
        return parent;
    }

    public void setParent(Layout parent) {
        this.parent = parent;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setLogData(LogData logData) {
        this.logData = logData;
    }

    public LogData getLogData() {
        return logData;
    }

    public ToggleStyle getToggleStyle() {
        return toggleStyle;
    }

    public void setProviderInfo(ProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    /**
     * 数据绑定
     *
     * @param data json数据
     */
    public void bind(Context context, JSONObject data) throws Exception {
        // The Style is created once by type; later binds reuse it.
        if (style == null) {
            style = StyleGenerator.generateStyleByType(type);
        }

        if (style != null) {
            // parent must be set before bind, since its style is read here.
            style.parentStyle = parent.getStyle();
            // Merging before parse lets the state's overrides replace the base attributes.
            mergeStyleMap();
            style.parse(context, styleMap);
            style.bindStyle(context, data);
        }
        if (action != null) {
            action.bindAction(data);
        }
        if (logData != null) {
            logData.bindLogData(data);
        }
        if (toggleStyle == null) {
            toggleStyle = ToggleStyleGenerator.generateStyleByType(type);
        }
        // The toggle style is parsed only when toggle attributes were supplied.
        if (toggleStyle != null && !toggleStyleMap.isEmpty()) {
            toggleStyle.parse(context, toggleStyleMap);
            toggleStyle.bindStyle(data);
        }

        if (providerInfo != null) {
            providerInfo.bindData(data);
        }
        // Conditions are rebuilt from the raw map on every bind and replace earlier entries;
        // Layout reads conditions.get("mfor") right after calling bind.
        if (conditionMap.containsKey("mfor")) {
            ForCondition forCondition = new ForCondition();
            forCondition.parse(conditionMap.get("mfor"));
            forCondition.bindCondition(data);
            conditions.put("mfor", forCondition);
        }

        if (conditionMap.containsKey("mif")) {
            IfCondition ifCondition = new IfCondition();
            ifCondition.parse(conditionMap.get("mif"));
            ifCondition.bindCondition(data);
            conditions.put("mif", ifCondition);
        }
    }

    @NonNull
    @Override
    protected Element clone() {
        return new Element(this);
    }

    /**
     * If the current state has no entry or an empty one, styleMap is left unchanged. Keys from an
     * earlier state remain: going from "pressed" back to "default" keeps any pressed keys that
     * "default" does not set.
     */
    private void mergeStyleMap(){
        if (styleStatesMap.isEmpty()) {
            return;
        }
        Map<String, Object> targetMap = styleStatesMap.get(currentStyle);
        if (targetMap == null || targetMap.isEmpty()) {
            return;
        }
        styleMap.putAll(targetMap);
    }

    /**
     * Does nothing when there are no states; otherwise it uses the existing style, so bind must
     * already have created it.
     */
    public void changeStyle(Context context, String state, JSONObject data)throws Exception{
        if (styleStatesMap.isEmpty()) {
            return;
        }
        currentStyle = state;
        mergeStyleMap();
        style.parse(context, styleMap);
        style.bindStyle(context, data);
    }
}
