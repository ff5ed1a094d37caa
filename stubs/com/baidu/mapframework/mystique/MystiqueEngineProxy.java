/*
 * Stand-in for the host maps app's entry to the template engine that draws server-driven cards. It
 * drives the project's own engine (com.baidu.baidumaps.mystique): a card's JSON carries its template
 * and its data, {"tpl_name": .., "tpl_md5": .., "template": {layout}, "data": {values}}; the template
 * is parsed, bound to the data and inflated, and its root is wrapped in a MystiqueChildView inside a
 * new MystiqueView. The caller hears on the main thread: onFinishInflate with the view, or
 * onInflateError with the reason.
 */
package com.baidu.mapframework.mystique;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.MystiqueCallback;
import com.baidu.baidumaps.mystique.base.MystiqueInflator;
import com.baidu.baidumaps.mystique.base.MystiqueParser;
import com.baidu.baidumaps.mystique.base.layout.Layout;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.view.MystiqueChildView;
import com.baidu.baidumaps.mystique.view.MystiqueView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.json.JSONObject;

import standin.Background;
import standin.Host;

public class MystiqueEngineProxy {
    private static final MystiqueEngineProxy INSTANCE = new MystiqueEngineProxy();
    private final ClickHandlerRegistry clickHandlerRegistry = new ClickHandlerRegistry();

    public static MystiqueEngineProxy getInstance() {
        return INSTANCE;
    }

    public void inflateServerData(final JSONObject card, final int width, final int height,
                                  final MystiqueCallback callback, final MystiqueLogCallback logCallback) {
        Background.post(() -> {
            MystiqueView view;
            try {
                view = inflate(card, width, height, logCallback);
            } catch (Exception e) {
                callback.onInflateError(String.valueOf(e.getMessage()));
                return;
            }
            callback.onFinishInflate(view);
        });
    }

    private MystiqueView inflate(JSONObject card, int width, int height, MystiqueLogCallback logCallback) throws Exception {
        Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (context == null) {
            context = Host.getApplication();
        }
        JSONObject template = card.optJSONObject("template");
        if (template == null) {
            throw new IllegalArgumentException("the card has no template");
        }
        Layout layout = new MystiqueParser(context, width, height).parse(template);
        if (layout == null) {
            throw new IllegalArgumentException("the template of " + card.optString("tpl_name") + " does not parse");
        }
        JSONObject data = card.optJSONObject("data");
        layout.bind(context, data == null ? new JSONObject() : data);
        MystiqueView mystiqueView = new MystiqueView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        View root = MystiqueInflator.generateElement(context, layout, params);
        ((BaseView) root).inflate(layout, clickHandlerRegistry, logCallback, mystiqueView.getCallbackDelegate());
        MystiqueChildView child = new MystiqueChildView(context);
        child.setTemplate(card.optString("tpl_name"), card.optString("tpl_md5"));
        child.setBaseView((BaseView) root);
        child.addView(root, new FrameLayout.LayoutParams(params));
        mystiqueView.addChildView(child);
        return mystiqueView;
    }
}
