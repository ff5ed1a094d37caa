/*
 * Builds and keeps in sync a FlexboxLayout container from a parsed Layout element. inflate stores
 * the element, its FlexboxStyle and the callback objects, and applies the container's flex
 * properties through bindStyle. It then creates each child through MystiqueInflator, with flex
 * grow, shrink and align-self taken from the child's own style, and inflates each child
 * recursively. refresh either rebuilds the subtree when a rendered child carries an "mfor"
 * condition, or rebinds styles and refreshes children in place.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.mystique.report.ExceptionLogger;
import com.baidu.baidumaps.mystique.report.ImageLoader2;
import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;
import com.baidu.baidumaps.mystique.base.MystiqueInflator;
import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.exception.MysInflateException;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.layout.Layout;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.log.LogHelper;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.FlexboxStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.AlphaPressTouchListener;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class MysFlexboxLayout extends FlexboxLayout implements BaseView {

    private ICallbackDelegate callbackDelegate;
    private FlexboxStyle style;
    /**
     * Filled by inflate in child order and null before it runs, so refresh and
     * setCustomTouchDelegate depend on inflate having been called first.
     */
    private ArrayList<BaseView> children;
    private Layout layout;

    private CustomTouchDelegate touchDelegate;


    public MysFlexboxLayout(Context context) {
        super(context);
    }

    public MysFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MysFlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ClickHandlerRegistry eventTracker;
    private MystiqueLogCallback logCallback;

    @Override
    public void inflate(Element layout, ClickHandlerRegistry eventTracker, MystiqueLogCallback logCallback, ICallbackDelegate callbackDelegate) throws Exception {
        try {
            this.layout = (Layout) layout;
        } catch (ClassCastException e) {
            // The cast failure is logged before it is turned into a MysInflateException naming the
            // element id and type.
            ExceptionLogger.getInstance().logException(e);
            throw new MysInflateException("missing tag \"virtual\" for id: " + layout.id + " type:" + layout.type);
        }
        // All fields are assigned before bindStyle, which reads layout, style, eventTracker and
        // logCallback.
        this.children = new ArrayList<>();
        this.style = (FlexboxStyle) layout.getStyle();
        this.eventTracker = eventTracker;
        this.logCallback = logCallback;
        this.callbackDelegate = callbackDelegate;

        bindStyle();
        LogHelper.onCreateLog(this, layout, this.logCallback);

        FlexboxLayout.LayoutParams params;
        for (Element element : this.layout.getChildren()) {
            // The zero-sized params are handed to generateElement and then given the child's flex
            // values before addView, so the child is added with its flex settings already in
            // place.
            LayoutParams vGravity = new LayoutParams(0, 0);
            View view = MystiqueInflator.generateElement(getContext(), element, vGravity);
            params = vGravity;
            params.setFlexGrow(element.getStyle().flexGrow);
            params.setFlexShrink(element.getStyle().flexShrink);
            params.setAlignSelf(element.getStyle().alignSelf);
            this.addView(view, params);
            BaseView baseView = (BaseView) view;
            // The view is attached before its own inflate runs, so it is already in the hierarchy
            // when it builds its own subtree.
            baseView.inflate(element, eventTracker, logCallback, callbackDelegate);
            children.add(baseView);
        }
    }

    @Override
    public void bindStyle() {
        MystiqueInflator.bindStyle(this, layout, this.eventTracker, this.logCallback);
        style.drawer.init(style);

        // Background URL and placeholder change only when the style gives a non-empty URL; an
        // empty one keeps whatever was set before.
        if (!TextUtils.isEmpty(style.bgImageUrl)) {
            setBgImageUrl(style.bgImageUrl);
            setPlaceholder(style.placeHolder);
        }

        // Container flex properties are reapplied on every bindStyle, so refresh picks up style
        // changes without rebuilding children.
        setFlexDirection(style.flexDirection);
        setFlexWrap(style.flexWrap);
        setJustifyContent(style.justifyContent);
        setAlignItems(style.alignItems);
        setAlignContent(style.alignContent);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public void refresh() {
        //先判断有没有mfor列表，结构变了要重新inflate树
        boolean foundMFor = false;
        // Any rendered child with an "mfor" condition means the list of children can change size,
        // so the whole subtree is torn down and inflated again; exceptions there are logged, not
        // thrown.
        for (Element child : layout.renderChilden) {
            if (child.conditionMap.containsKey("mfor")) {
                foundMFor = true;
                break;
            }
        }
        if (foundMFor) {
            this.children.clear();
            removeAllViews();
            try {
                inflate(this.layout, this.eventTracker, this.logCallback, this.callbackDelegate);
                setCustomTouchDelegate(this.touchDelegate);
            } catch (Exception e) {
                ExceptionLogger.getInstance().logException(e);
            }
        } else {//结构没变化
            bindStyle();
            int w = getWidth();
            int h = getHeight();
            // Zero width or height means the view is not laid out yet, so the background load is
            // skipped.
            if (w != 0 && h != 0) {
                ImageLoader2.loadBackground(getContext(), bgImageUrl, placeholder, this, w, h);
            }
            for (BaseView baseView : this.children) {
                baseView.refresh();
            }
        }
    }

    @Override
    public boolean handleAction(String extendInfo, Action action) {
        return false;
    }

    @Override
    public void handleActionState(Action action, boolean state) {

    }

    @Override
    public void bindAction(String extendInfo, final Action action, final MystiqueLogCallback callback, final LogData log, final ClickHandlerRegistry eventTracker) {
        // Click handling is installed only for an action with a non-empty type, using the
        // callbackDelegate stored during inflate.
        if (action != null && !TextUtils.isEmpty(action.getType())) {
            setOnClickListener(new MysViewOnClickListener(extendInfo, action, log, callback, eventTracker, callbackDelegate));
            AlphaPressTouchListener.attachTo(this);
        } else {
            // setOnClickListener marks a view clickable even for null, so clickability is reset
            // explicitly.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public void setCustomTouchDelegate(CustomTouchDelegate customTouchDelegate) {
        // A null delegate is ignored and leaves the current one; a non-null one is passed down to
        // every child, which pass it on to theirs.
        if (customTouchDelegate == null)
            return;
        this.touchDelegate = customTouchDelegate;
        for (BaseView child : this.children) {
            child.setCustomTouchDelegate(customTouchDelegate);
        }
    }

    @Override
    public void onProvideStyle() {
        StyleProvider.onProvideStyle(this, this.layout);
    }

    private String bgImageUrl;
    private String placeholder;

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setPlaceholder(String palceholder) {
        this.placeholder = palceholder;
    }

}
