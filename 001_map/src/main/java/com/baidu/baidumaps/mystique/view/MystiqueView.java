/*
 * Hosts Mystique content in a vertical LinearLayout that fills this FrameLayout, and routes clicks
 * and touches for it. The single ICallbackDelegate returned by getCallbackDelegate looks up a
 * ClickHandler by click key (registerClickHandler puts one there) and reports whether one handled
 * the click. It separately notifies the MysActionCallback set by setActionCallback. A
 * CustomTouchDelegate is applied to this view and pushed to every child in childViews.
 */
package com.baidu.baidumaps.mystique.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;
import com.baidu.baidumaps.mystique.base.MysActionCallback;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.event.ClickHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class MystiqueView extends FrameLayout {
    private LinearLayout container;
    private final ArrayList<MystiqueChildView> childViews = new ArrayList<MystiqueChildView>();
    private CustomTouchDelegate touchDelegate;
    private MysActionCallback actionCallback;
    private final HashMap<String, ClickHandler> eventHandlers = new HashMap<>();
    /**
     * onClick returns true only when a handler is registered under clickKeyId; that handler
     * receives the click key and data.
     */
    private final ICallbackDelegate callbackDelegate = new ICallbackDelegate() {
        @Override
        public boolean onClick(String clickKeyId, String actionType, String data) {
            if (eventHandlers != null) {
                ClickHandler eventHandler = eventHandlers.get(clickKeyId);
                if (eventHandler != null) {
                    eventHandler.onAction(clickKeyId, data);
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public void onNotifyClick(String eventType, String clickKey, String data) {
            // Without a callback set, the notification is dropped.
            if (actionCallback != null) {
                actionCallback.onClicked(eventType, clickKey, data);
            }
        }
    };

    public MystiqueView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the container is always
        // created.
        this(context, null);
    }

    public MystiqueView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MystiqueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer();
    }

    private void initContainer() {
        this.container = new LinearLayout(this.getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.container, params);
    }

    public void setCustomTouchDelegate(CustomTouchDelegate touchEvent) {
        // Null is ignored, so a delegate once set cannot be cleared here; only children already in
        // childViews receive it.
        if (touchEvent == null) {
            return;
        }
        this.touchDelegate = touchEvent;
        for (MystiqueChildView child : childViews) {
            child.setCustomTouchDelegate(touchDelegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (touchDelegate != null) {
            // The delegate sees the event and this view's top; false is returned without
            // FrameLayout handling, while true passes the event on.
            result = touchDelegate.onTouchEvent(event, this.getTop());
            if (result) {
                return super.onTouchEvent(event);
            }
            return result;
        }
        return super.onTouchEvent(event);
    }

    public void addChildView(MystiqueChildView child) {
        childViews.add(child);
        container.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (touchDelegate != null) {
            child.setCustomTouchDelegate(touchDelegate);
        }
    }

    public void setActionCallback(MysActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public ICallbackDelegate getCallbackDelegate() {
        return callbackDelegate;
    }

    public void registerClickHandler(String clickKey, ClickHandler handler) {
        eventHandlers.put(clickKey, handler);
    }
}
