/*
 * Renders a template text element. inflate stores the element, registries, log callback and
 * callback delegate, casts the style and toggle style, and calls bindStyle. bindStyle copies text,
 * color, size, line rules, weight, width limits, line height and decoration from TextStyle onto
 * the TextView. The style's drawer receives the same size and canvas callbacks as the view. A bold
 * style with a stroke width is drawn by stroking the glyphs instead of using a bold typeface. A
 * fold action state swaps background, font color and text between the toggle style and the base
 * style, and a percentage max width is resolved against the parent after a size change.
 */
package com.baidu.baidumaps.mystique.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;
import com.baidu.baidumaps.mystique.base.MystiqueInflator;
import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.log.LogHelper;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.TextStyle;
import com.baidu.baidumaps.mystique.base.style.TextToggleStyle;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.AlphaPressTouchListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.report.ColorParser;
import com.baidu.baidumaps.mystique.report.MainThreadPoster;

public class MysTextView extends TextView implements BaseView {
    private Element element;
    private ClickHandlerRegistry dispatcher;
    private MystiqueLogCallback logCallback;
    private TextStyle style;
    private CustomTouchDelegate touchDelegate;
    private ICallbackDelegate callbackDelegate;
    private TextToggleStyle toggleStyle;

    public MysTextView(Context context) {
        super(context);
    }

    public MysTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MysTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindStyle() {
        //3.统一处理属性
        MystiqueInflator.bindStyle(MysTextView.this, element, dispatcher, logCallback);
        // The drawer is initialized with the current style before the size and draw callbacks use
        // it; they call it without a null check.
        this.style.drawer.init(this.style);
        //text相关
        if (style.ellipsis != null) {
            setEllipsize(style.ellipsis);
        }
        // showText wins when it is non-empty; otherwise the raw text is shown, which may itself be
        // null or empty.
        if (style.showText == null || style.showText.length() == 0) {
            setText(style.text);
        } else {
            setText(style.showText);
        }
        // A value of 1 forces single-line mode, larger values cap the line count, and 0 or a
        // negative value leaves the current limit.
        if (style.maxLines == 1) {
            setSingleLine();
        } else if (style.maxLines > 1) {
            setMaxLines(style.maxLines);
        }
        setTextColor(style.fontColor);
        // fontSize is applied in raw pixels, not sp, so it is not scaled by the user's font-size
        // setting.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.fontSize);
        setGravity(Gravity.CENTER_VERTICAL);
        if ("bold".equals(style.fontWeight)) {
            // A non-zero strokeWidth makes onDraw draw the bold weight with a stroke, so the
            // typeface stays regular here.
            if (style.strokeWidth == 0) {
                setTypeface(null, Typeface.BOLD);
            }
        }
        // Zero means unset; when maxWidthStr is a percentage, limitMaxWidth fills this in later.
        if (style.maxWidth > 0) {
            setMaxWidth(style.maxWidth);
        }
        if (style.minWidth > 0) {
            setMinWidth(style.minWidth);
        }
        setIncludeFontPadding(false);
        setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        // Below API 28 the extra spacing is lineHeight minus fontSize; for example, lineHeight 48
        // and fontSize 36 add 12 px between lines.
        if (style.lineHeight != 0) {
            if (Build.VERSION.SDK_INT >= 28) {
                setLineHeight(style.lineHeight);
            } else {
                setLineSpacing(style.lineHeight - style.fontSize, 1f);
            }
            // A wrap-content height grows to at least one line height, and a single-line view gets
            // exactly that height.
            if (style.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setMinHeight(style.lineHeight);
            }
            if (style.maxLines == 1) {
                setHeight(style.lineHeight);
            }
        }
        // The decoration flags are ORed into the current paint flags.
        if (TextStyle.Decoration.LINE_THROUGH == style.decoration) {
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (TextStyle.Decoration.UNDERLINE == style.decoration) {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void inflate(Element element, ClickHandlerRegistry dispatcher, MystiqueLogCallback jsonArguments, ICallbackDelegate callbackDelegate) {
        //1.获取view的原子作用域scope
        this.element = element;
        this.dispatcher = dispatcher;
        this.logCallback = jsonArguments;
        this.callbackDelegate = callbackDelegate;
        //2.获取style
        this.style = (TextStyle) element.getStyle();
        // This cast throws if the element carries a style of another type; toggleStyle is read
        // later by handleActionState.
        this.toggleStyle = (TextToggleStyle) element.getToggleStyle();
        // Every field above must be set before this call, which reads all of them.
        bindStyle();
        //曝光日志
        LogHelper.onCreateLog(this, element, jsonArguments);
    }

    @Override
    public void refresh() {
        // Reapplies every style property; the exposure log is not written again.
        bindStyle();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public void bindAction(String clickKey, Action action, MystiqueLogCallback jsonArguments, LogData logData, ClickHandlerRegistry dispatcher) {
        //有action就绑定点击事件
        if (action != null && !TextUtils.isEmpty(action.getType())) {
            setOnClickListener(new MysViewOnClickListener(clickKey, action, logData, jsonArguments, dispatcher, callbackDelegate));
            AlphaPressTouchListener.attachTo(this);
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public void handleActionState(Action action, boolean active) {
        // Only fold changes state: active uses toggleStyle values and inactive uses the base
        // style.
        if ("fold".equals(action.getType())) {
            //view隐藏与显示切换
            if (toggleStyle.actHidden) {
                if (active) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            }
            // Exceptions here are discarded, leaving what was applied before the failure.
            try {
                if (active) {
                    //折叠态
                    setBgColor(toggleStyle.bgColor);
                    // Toggle colors are strings parsed by ColorParser, while the base fontColor
                    // below goes to setTextColor unchanged.
                    setFontColor(toggleStyle.fontColor);
                    // An empty toggle text keeps the current text.
                    if (!TextUtils.isEmpty(toggleStyle.text)) {
                        setText(toggleStyle.text);
                    }
                } else {
                    //展开态
                    setBgColor(style.bgColor);
                    setTextColor(style.fontColor);
                    if (!TextUtils.isEmpty(style.text)) {
                        setText(style.text);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Null or empty strings are skipped, and a color that cannot be parsed leaves the background
     * unchanged.
     */
    private void setBgColor(String bgColor) {
        try {
            if (!TextUtils.isEmpty(bgColor)) {
                setBackgroundColor(ColorParser.parseColor(bgColor));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same rules as setBgColor, applied to the text color.
     */
    private void setFontColor(String fontColor) {
        try {
            if (!TextUtils.isEmpty(fontColor)) {
                setTextColor(ColorParser.parseColor(fontColor));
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
            // TextView handling, while true falls through to it.
            result = touchDelegate.onTouchEvent(event, this.getTop());
            if (result) {
                return super.onTouchEvent(event);
            }
            return result;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int width, int height, int olderWidth, int oldHeight) {
        // The drawer gets the new size first, then the percentage max width is checked against the
        // parent.
        this.style.drawer.onSizeChanged(width, height);
        limitMaxWidth();
        super.onSizeChanged(width, height, olderWidth, oldHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.style.drawer.draw(canvas);
        // Bold with a non-zero stroke turns the paint to fill-and-stroke before super.onDraw; for
        // example, strokeWidth 2 thickens every glyph outline by a 2 px stroke.
        if ("bold".equals(style.fontWeight)) {
            if (style.strokeWidth != 0) {
                TextPaint textPaint = getPaint();
                if (textPaint != null) {
                    textPaint.setStrokeWidth(style.strokeWidth);
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw calls onDraw, so the drawer paints here and again in onDraw on every frame.
        this.style.drawer.draw(canvas);
        super.draw(canvas);
    }

    @Override
    public void onProvideStyle() {
        StyleProvider.onProvideStyle(this, element);
    }

    @Override
    public boolean handleAction(String actionType, Action action) {
        return false;
    }

    private void limitMaxWidth() {
        // The check runs through MainThreadPoster rather than inline in onSizeChanged.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions, such as a null maxWidthStr, a missing parent or a parent that is not
                // a ViewGroup, are discarded.
                try {
                    // The width is resolved only while maxWidth is still 0 and maxWidthStr ends
                    // with %, so a value once resolved is kept; if updateMaxWidth leaves it at 0,
                    // a later size change tries again.
                    if (style.maxWidthStr.endsWith("%") && style.maxWidth == 0) {
                        ViewGroup parent = (ViewGroup) getParent();
                        style.updateMaxWidth(getContext(), parent.getWidth());
                        if (style.maxWidth > 0) {
                            setMaxWidth(style.maxWidth);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

}
