/*
 * Holds a click action read from JSON as type and value templates, plus the concrete type and
 * value resolved from them. Either parse or the two-argument constructor supplies the templates.
 * bindAction then resolves them against a data object. getType and getClickValue return null until
 * that happens.
 */
package com.baidu.baidumaps.mystique.base.click;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Action {
    private String type;
    private String typeMap;
    private String valueMap;
    private String actualValue;
    private List<String> refreshIdList;

    public Action() {
    }

    public Action(String typeMap, String valueMap) {
        this.typeMap = typeMap;
        this.valueMap = valueMap;
    }

    /**
     * A missing type key makes getString throw before anything is assigned, and the swallowed
     * exception leaves every field unset, including value and refresh ids.
     */
    public void parse(JSONObject clickObject) {
        if (clickObject == null) {
            return;
        }
        try {
            this.typeMap = clickObject.getString("type");
            this.valueMap = clickObject.optString("value");
            JSONArray array = clickObject.optJSONArray("refreshIdList");
            // An empty refreshIdList array leaves the list null, so getRefreshIdList returns null
            // for both absent and empty input.
            if (array != null && array.length() > 0) {
                refreshIdList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    refreshIdList.add(array.getString(i));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据数据绑定具体action
     *
     * @param data 数据
     */
    public void bindAction(JSONObject data) {
        // An empty template skips resolution and keeps the previous resolved value, so rebinding
        // with new data updates only the non-empty templates.
        if (!TextUtils.isEmpty(typeMap)) {
            type = TemplateResolver.resolveTemplate(typeMap, data);
        }
        if (!TextUtils.isEmpty(valueMap)) {
            actualValue = TemplateResolver.resolveTemplate(valueMap, data);
        }
    }

    public String getClickValue() {
        return actualValue;
    }

    public String getType() {
        return type;
    }

    public List<String> getRefreshIdList() {
        // Returns a fresh list each call, so callers cannot modify this action's ids.
        return refreshIdList == null ? null : new ArrayList<>(refreshIdList);
    }

    @NonNull
    @Override
    public Action clone() {
        Action action = new Action();
        action.typeMap = typeMap;
        action.type = type;
        action.valueMap = valueMap;
        action.actualValue = actualValue;
        action.refreshIdList = refreshIdList;
        return action;
    }
}
