/*
 * Plays a Lottie animation described by a template element. inflate stores the element, click
 * registry, log callback and callback delegate, casts the style to LottieStyle, and runs bindStyle
 * before the exposure log is written. bindStyle applies the common style, then configures the
 * animation and starts it from the style's URL. Clicks are bound from the element's action in the
 * same way as the other Mystique views, and an optional CustomTouchDelegate can reject touches.
 * Refresh, action handling, action states and style provision do nothing here.
 */
package com.baidu.baidumaps.mystique.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;
import com.baidu.baidumaps.mystique.base.MystiqueInflator;
import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.log.LogHelper;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.LottieStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.event.AlphaPressTouchListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;

public class MysLottieView extends LottieAnimationView implements BaseView {
    private Element element;
    private ClickHandlerRegistry dispatcher;
    private MystiqueLogCallback logCallback;
    private LottieStyle style;
    private CustomTouchDelegate touchDelegate;
    private ICallbackDelegate callbackDelegate;

    public MysLottieView(Context context) {
        super(context);
    }

    public MysLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MysLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindStyle() {
        // The common layout, background and click binding come first, then the Lottie-specific
        // settings.
        MystiqueInflator.bindStyle(this, element, dispatcher, logCallback);
        // Safe mode makes the Lottie library catch errors raised while drawing a composition
        // instead of letting them propagate.
        setSafeMode(true);
        //lottie相关
        setRepeatCount(style.repeat);
        setSpeed(style.speed);
        // The animation is fetched from the src URL; a failed load is reported to the failure
        // listener set below.
        setAnimationFromUrl(style.src);
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // Failures are only written to the debug log; the view keeps whatever it showed
                // before.
                logFailure(result);
            }
            private void logFailure(Throwable result) {
                Log.d("lottieaaa", String.valueOf(result.getMessage()));
            }
        });
        // Each override only calls the adapter's empty default implementation.
        addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);

            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);

            }
        });
        // Playback starts as soon as binding ends, and again on every later bindStyle call.
        playAnimation();
    }

    @Override
    public void inflate(Element element, ClickHandlerRegistry dispatcher, MystiqueLogCallback jsonArguments, ICallbackDelegate callbackDelegate) {
        this.element = element;
        this.dispatcher = dispatcher;
        this.logCallback = jsonArguments;
        this.callbackDelegate = callbackDelegate;
        // A style of any other type makes this cast throw ClassCastException.
        this.style = (LottieStyle) element.getStyle();
        // The fields above must be set first, because bindStyle reads element, dispatcher,
        // logCallback and style.
        bindStyle();
        //曝光日志
        LogHelper.onCreateLog(this, element, jsonArguments);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean handleAction(String actionType, Action action) {
        return false;
    }

    @Override
    public void handleActionState(Action action, boolean active) {

    }

    @Override
    public void bindAction(String clickKey, Action action, MystiqueLogCallback jsonArguments, LogData logData, ClickHandlerRegistry dispatcher) {
        // Binding needs a non-null action with a non-empty type; otherwise the listener is
        // cleared.
        if (action != null && !TextUtils.isEmpty(action.getType())) {
            setOnClickListener(new MysViewOnClickListener(clickKey, action, logData, jsonArguments, dispatcher, callbackDelegate));
            AlphaPressTouchListener.attachTo(this);
        } else {
            setOnClickListener(null);
            // setOnClickListener leaves the view clickable even when given null, hence the
            // explicit reset.
            setClickable(false);
        }
    }

    @Override
    public void onProvideStyle() {

    }

    @Override
    public void setCustomTouchDelegate(CustomTouchDelegate touchEvent) {
        this.touchDelegate = touchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (touchDelegate != null) {
            // The delegate sees the event and this view's top; false is returned at once, while
            // true passes the event to the default handling.
            result = touchDelegate.onTouchEvent(event, this.getTop());
            if (result) {
                return super.onTouchEvent(event);
            }
            return result;
        }
        return super.onTouchEvent(event);
    }
}
