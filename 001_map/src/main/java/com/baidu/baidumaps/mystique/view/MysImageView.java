/*
 * Displays a template-driven image element. inflate stores the element, click registry, log
 * callback and callback delegate, casts the style and toggle style, and calls bindStyle. bindStyle
 * applies the common style, prepares the style's drawer and records the template fields that every
 * later ImageLoader2 request uses. The image is requested again on refresh, on attach to a window
 * and when a fold action changes state, always with the style's width and height. The drawer
 * receives the same size and canvas callbacks as the view, and an optional CustomTouchDelegate can
 * reject touches before normal click handling.
 */
package com.baidu.baidumaps.mystique.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;
import com.baidu.baidumaps.mystique.base.MystiqueInflator;
import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.log.LogHelper;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.ImgStyle;
import com.baidu.baidumaps.mystique.base.style.ImgToggleStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.AlphaPressTouchListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.report.ColorParser;
import com.baidu.baidumaps.mystique.report.ImageLoader2;

public class MysImageView extends ImageView implements BaseView {
    private Element element;
    private ClickHandlerRegistry dispatcher;
    private MystiqueLogCallback logCallback;
    private ImgStyle style;
    /**
     * Filled only by setTemplate: bindStyle stores style.src, style.placeHolder and style.loopTime
     * here, in that order, and these three values are what ImageLoader2 receives.
     */
    private String tplName;
    private String tplMd5;
    private int tplVersion;
    private CustomTouchDelegate touchDelegate;
    private ICallbackDelegate callbackDelegate;
    private ImgToggleStyle toggleStyle;

    public MysImageView(Context context) {
        super(context);
    }

    public MysImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MysImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflate(Element element, ClickHandlerRegistry dispatcher, MystiqueLogCallback jsonArguments, ICallbackDelegate callbackDelegate) {
        // These fields must be set before bindStyle, which reads element, dispatcher, logCallback
        // and style.
        this.element = element;
        this.dispatcher = dispatcher;
        this.logCallback = jsonArguments;
        this.callbackDelegate = callbackDelegate;
        // Both casts throw ClassCastException if the element carries a style of another type.
        this.style = (ImgStyle) element.getStyle();
        toggleStyle = (ImgToggleStyle) element.getToggleStyle();
        bindStyle();
        //曝光日志
        LogHelper.onCreateLog(this, element, jsonArguments);
    }

    @Override
    public void bindStyle() {
        MystiqueInflator.bindStyle(MysImageView.this, element, dispatcher, logCallback);
        this.style.drawer.init(this.style);
        // Stores src as tplName, placeHolder as tplMd5 and loopTime as tplVersion.
        setTemplate(this.style.src, this.style.placeHolder, this.style.loopTime);
        setScaleType(this.style.scaleType);
        //检查加载的线程
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ImageLoader2.loadImage(getContext(), tplName, tplMd5, tplVersion, style.width, style.height, this);
        }
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public void refresh() {
        bindStyle();
        // Loads regardless of thread, so on the main thread bindStyle and this line each issue one
        // request.
        ImageLoader2.loadImage(getContext(), tplName, tplMd5, tplVersion, style.width, style.height, this);
    }

    public void setTemplate(String tplName, String tplMd5, int tplVersion) {
        this.tplName = tplName;
        this.tplMd5 = tplMd5;
        this.tplVersion = tplVersion;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // style is null until inflate runs, so a view attached before inflation skips the load.
        if (style != null) {
            ImageLoader2.loadImage(getContext(), tplName, tplMd5, tplVersion, style.width, style.height, this);
        }
    }

    @Override
    public void bindAction(String clickKey, Action action, MystiqueLogCallback jsonArguments, LogData logData, ClickHandlerRegistry dispatcher) {
        // An action counts only when its type is non-empty; a null action or an empty type leaves
        // the view with no click handling.
        if (action != null && !TextUtils.isEmpty(action.getType())) {
            setOnClickListener(new MysViewOnClickListener(clickKey, action, logData, jsonArguments, dispatcher, callbackDelegate));
            AlphaPressTouchListener.attachTo(this);
        } else {
            // setOnClickListener marks the view clickable even with a null listener, so clickable
            // is reset afterwards.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public void onProvideStyle() {
        StyleProvider.onProvideStyle(this, element);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        if (style != null) {
            // The drawer gets the new size before the superclass does, so its geometry is current
            // for the next onDraw.
            this.style.drawer.onSizeChanged(width, height);
        }
        super.onSizeChanged(width, height, oldwidth, oldheight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (style != null) {
            // The drawer paints first, so the image drawn by super.onDraw lies on top of its
            // output.
            this.style.drawer.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean handleAction(String actionType, Action action) {
        return false;
    }

    @Override
    public void handleActionState(Action action, boolean active) {
        // Only fold actions change state: active selects toggleStyle values and inactive restores
        // the base style's values.
        if ("fold".equals(action.getType())) {
            // With actHidden set, active shows the view and inactive removes it from layout with
            // GONE; otherwise visibility is left unchanged.
            if (toggleStyle.actHidden) {
                if (active) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            }
            // Any exception from color parsing, template setup or loading is discarded, leaving
            // whatever was applied before it.
            try {
                if (active) {
                    setBgColor(toggleStyle.bgColor);
                    // Only src comes from the toggle style; placeHolder and loopTime always stay
                    // those of the base style.
                    setTemplate(toggleStyle.src, style.placeHolder, style.loopTime);
                } else {
                    setBgColor(style.bgColor);
                    setTemplate(style.src, style.placeHolder, style.loopTime);
                }
                ImageLoader2.loadImage(getContext(), tplName, tplMd5, tplVersion, style.width, style.height, this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Null or empty strings are skipped, and a color that ColorParser cannot parse leaves the
     * current background.
     */
    private void setBgColor(String bgColor) {
        try {
            if (!TextUtils.isEmpty(bgColor)) {
                setBackgroundColor(ColorParser.parseColor(bgColor));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setCustomTouchDelegate(CustomTouchDelegate touchEvent) {
        this.touchDelegate = touchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (touchDelegate != null) {
            // The delegate sees the event and this view's top; false is returned at once without
            // ImageView handling, while true passes the event to the normal click logic.
            result = touchDelegate.onTouchEvent(event, this.getTop());
            if (result) {
                return super.onTouchEvent(event);
            }
            return result;
        }
        return super.onTouchEvent(event);
    }
}
