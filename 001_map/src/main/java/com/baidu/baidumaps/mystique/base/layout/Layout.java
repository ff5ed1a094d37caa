/*
 * Container element whose bind expands template elements into bound children. renderChilden holds
 * the templates and children holds the bound instances. If children already exist and no template
 * has mfor, they are simply rebound. Otherwise, without renderData or renderItem, each mfor
 * template is repeated per list entry and each other template is bound and added directly. With
 * both set, the resolved JSON array chooses a template per entry by renderItemId.
 */
package com.baidu.baidumaps.mystique.base.layout;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.baidumaps.mystique.base.condition.ForCondition;
import com.baidu.baidumaps.mystique.data.TemplateResolver;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Layout extends Element {
    /**
     * renderData resolves to a JSON array string, and renderItem is the key under which each entry
     * is exposed to its clone.
     */
    public String renderData;
    public String renderItem;
    public final ArrayList<Element> children = new ArrayList<>();
    public final ArrayList<Element> renderChilden = new ArrayList<>();

    public Layout() {

    }

    /**
     * Templates are cloned but children are not, so the copy starts empty and expands on its own
     * bind.
     */
    public Layout(Layout template) {
        super(template);
        this.renderData = template.renderData;
        this.renderItem = template.renderItem;
        for (Element element : template.renderChilden) {
            renderChilden.add(element.clone());
        }
    }

    public ArrayList<Element> getChildren() {
        return children;
    }

    private void addChildren(Element element) {
        children.add(element);
    }

    public void addRenderChildren(Element element) {
        if (element != null) {
            this.renderChilden.add(element);
        }
    }

    @Override
    public void bind(Context context, JSONObject data) throws Exception {
        super.bind(context, data);
        // A template with mfor discards earlier children, so repeated lists are rebuilt from
        // current data on every bind. Without one, the children from the first bind are kept and
        // only rebound.
        for (Element element : renderChilden) {
            if (element.conditionMap.containsKey("mfor")) {
                children.clear();
            }
        }
        if (children.size() > 0) {
            for (Element element : children) {
                element.bind(context, data);
            }
        } else {
            if (TextUtils.isEmpty(renderData) || TextUtils.isEmpty(renderItem) || renderChilden == null) {
                for (Element template : renderChilden) {
                    if (template.conditionMap.containsKey("mfor")) {
                        // Binding the template builds its ForCondition and listArray.
                        template.bind(context, data);
                        ForCondition forCondition = (ForCondition) template.conditions.get("mfor");
                        if (forCondition.listArray == null) {
                            continue;
                        }
                        for (int i = 0; i < forCondition.listArray.length(); i++) {
                            Object value = forCondition.listArray.get(i);
                            // The index and item are written into the shared data object before
                            // each clone binds. A list of 3 gives index "0", "1", "2" and three
                            // clones. After the loop these keys keep the last entry's values.
                            data.put(forCondition.index, String.valueOf(i));
                            data.put(forCondition.item, value);
                            // A fresh clone per entry gives each child its own style and
                            // conditions.
                            Element element = template.clone();
                            element.parent = this;
                            element.bind(context, data);
                            addChildren(element);
                        }
                    } else {
                        template.bind(context, data);
                        // A template without mfor is added itself, not a copy.
                        addChildren(template);
                    }
                }
            } else {
                // Templates are keyed by renderItemId; with duplicate ids, the last one wins.
                HashMap<String, Element> map = new HashMap<>();
                for (Element element : renderChilden) {
                    map.put(element.renderItemId, element);
                }
                String str = TemplateResolver.resolveTemplate(renderData, data);
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each clone binds against a new object holding only its entry, e.g.
                        // {"item": {...}} when renderItem is "item"; the outer data is not visible
                        // to it.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(renderItem, jsonArray.getJSONObject(i));
                        Element template = map.get(jsonArray.getJSONObject(i).optString("renderItemId"));
                        if (template == null) {
                            continue;
                        }
                        Element element = template.clone();
                        element.parent = this;
                        element.bind(context, jsonObject);
                        addChildren(element);
                    }
                } catch (Exception e) {
                    ExceptionLogger.getInstance().logException(e);
                }
            }
        }
    }

    @Override
    public void changeStyle(Context context, String state, JSONObject data)throws Exception {
        super.changeStyle(context, state, data);
        // The same state is pushed to every bound child.
        if (children.size() > 0) {
            for (Element element : children) {
                element.changeStyle(context, state, data);
            }
        }
    }

    @NonNull
    @Override
    public Layout clone() {
        Layout layout = new Layout(this);
        // The copy keeps the original parent, and its templates are re-pointed to the copy.
        layout.setParent(getParent());
        for (Element element : layout.renderChilden) {
            element.parent = layout;
        }
        return layout;
    }
}
