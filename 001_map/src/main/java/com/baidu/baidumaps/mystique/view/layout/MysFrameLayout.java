/*
 * Builds a FrameLayout container from a parsed Layout element and handles its drawing, sizing and
 * touches. inflate stores the element, its FrameStyle and the callback objects, binds the style,
 * then creates each child through MystiqueInflator, copies the child's gravity into its
 * FrameLayout params, and inflates it recursively. The style's drawer is told about size changes
 * and paints before the framework's own drawing, and the background image is loaded once the view
 * has a real size. An optional CustomTouchDelegate, spread to all children, can veto touch
 * handling.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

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
import com.baidu.baidumaps.mystique.base.style.FrameStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.AlphaPressTouchListener;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;

import java.util.ArrayList;

public class MysFrameLayout extends FrameLayout implements BaseView {

    /**
     * Protected so subclasses can reach the child views; null until inflate creates it.
     */
    protected ArrayList<BaseView> children;

    private ClickHandlerRegistry eventTracker;
    private MystiqueLogCallback logCallback;
    private CustomTouchDelegate touchDelegate;
    /**
     * Set only by inflate, while onSizeChanged, draw and dispatchDraw use it directly, so inflate
     * must run before the view is sized or drawn.
     */
    private FrameStyle style;
    private Layout layout;
    private ICallbackDelegate callbackDelegate;

    /**
     * Both shorter constructors chain to the three-argument one with null attributes and style 0.
     */
    public MysFrameLayout(Context context) {
        this(context, null);
    }

    public MysFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MysFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindStyle() {
        MystiqueInflator.bindStyle(this, layout, this.eventTracker, this.logCallback);
        style.drawer.init(style);

        // Only a non-empty URL replaces the stored background and placeholder; an empty one keeps
        // the previous values.
        if (!TextUtils.isEmpty(style.bgImageUrl)) {
            setBackgroundImg(style.bgImageUrl);
            setPlaceholder(style.placeHolder);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The drawer learns the new size before the framework handles it, so its drawing matches
        // the current bounds.
        style.drawer.onSizeChanged(w, h);
        super.onSizeChanged(w, h, oldw, oldh);

        // Reloads when either width or height changed and neither is zero. For example, 0x0 to
        // 300x200 loads, and 300x200 to 300x250 loads too, even though the width stayed the same.
        if ((w != oldw || h != oldh) && w != 0 && h != 0)
            ImageLoader2.loadBackground(getContext(), bgImageUrl, placeholder, this, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawer paints first, so the children are drawn over it.
        style.drawer.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting before super.draw puts the drawer's output under the view's own background and
        // content.
        style.drawer.draw(canvas);
        super.draw(canvas);
    }

    @Override
    public void bindAction(String extendInfo, final Action action, final MystiqueLogCallback callback, final LogData log, final ClickHandlerRegistry eventTracker) {

        // Click handling needs an action with a non-empty type; the listener uses the
        // callbackDelegate stored in inflate.
        if (action != null && !TextUtils.isEmpty(action.getType())) {
            setOnClickListener(new MysViewOnClickListener(extendInfo, action, log, callback, eventTracker, callbackDelegate));
            AlphaPressTouchListener.attachTo(this);
        } else {
            // setOnClickListener makes a view clickable even for null, so clickability is switched
            // off after it.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public boolean handleAction(final String extendInfo, final Action action) {
        return false;
    }

    @Override
    public void handleActionState(Action action, boolean state) {

    }

    @Override
    public void inflate(Element layout, ClickHandlerRegistry eventTracker, MystiqueLogCallback logCallback, ICallbackDelegate callbackDelegate) throws Exception {
        //允许Element强制转Layout,不允许Element强转XXXStyle，必须调用Element的getStyle方法
        try {
            this.layout = (Layout) layout;
        } catch (ClassCastException e) {
            throw new MysInflateException("missing tag \"virtual\" for id: " + layout.id + " type:" + layout.type);
        }

        this.children = new ArrayList<>();
        this.style = (FrameStyle) layout.getStyle();
        this.eventTracker = eventTracker;
        this.logCallback = logCallback;
        this.callbackDelegate = callbackDelegate;

        bindStyle();

        LogHelper.onCreateLog(this, layout, this.logCallback);

        FrameLayout.LayoutParams params;
        for (Element element : this.layout.getChildren()) {
            LayoutParams vGravity = new LayoutParams(0, 0);
            View view = MystiqueInflator.generateElement(getContext(), element, vGravity);
            params = vGravity;
            // -1 means the child set no gravity, so FrameLayout's default is kept.
            if(element.getStyle().gravity != -1){
                params.gravity = element.getStyle().gravity;
            }
            this.addView(view, params);
            BaseView baseView = (BaseView) view;
            baseView.inflate(element, eventTracker, logCallback, callbackDelegate);
            this.children.add(baseView);
        }
    }

    @Override
    public void setCustomTouchDelegate(CustomTouchDelegate customTouchDelegate) {
        // Null leaves the current delegate in place; otherwise the delegate is stored here and
        // handed to every child.
        if (customTouchDelegate == null)
            return;
        this.touchDelegate = customTouchDelegate;
        for (BaseView child : this.children) {
            child.setCustomTouchDelegate(customTouchDelegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchDelegate != null) {
            // The delegate is given the first child's top as its offset, or 0 when there is no
            // child. True lets normal FrameLayout handling run; false reports the touch as
            // unhandled.
            int iTop = getChildAt(0) == null ? 0 : getChildAt(0).getTop();
            if (touchDelegate.onTouchEvent(ev, iTop))
                return super.onTouchEvent(ev);
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void refresh() {
        //先判断有没有mfor列表，结构变了要重新inflate树
        boolean foundMFor = false;
        // An "mfor" child can change how many views exist, so the subtree is cleared and inflated
        // again from the stored layout; errors are logged rather than thrown.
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
            // Skipped while the view has no size; onSizeChanged loads the background once both
            // dimensions arrive.
            if (w != 0 && h != 0) {
                ImageLoader2.loadBackground(getContext(), bgImageUrl, placeholder, this, w, h);
            }
            for (BaseView baseView : this.children) {
                baseView.refresh();
            }
        }
    }

    private String bgImageUrl;
    private String placeholder;

    public void setBackgroundImg(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setPlaceholder(String palceholder) {
        this.placeholder = palceholder;
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public void onProvideStyle() {
        StyleProvider.onProvideStyle(this, this.layout);
    }
}
