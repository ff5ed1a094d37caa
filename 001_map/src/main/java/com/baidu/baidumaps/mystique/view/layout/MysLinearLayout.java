/*
 * Renders a layout element as a horizontal or vertical row of child views inside a FrameLayout. A
 * LinearLayout created in the constructor holds the ordinary children, while children centered
 * along the main axis sit directly on the outer frame. inflate stores the element, style and
 * callbacks, applies the style, then builds the children in order, adding spacer and gap views
 * between them. A fold action changes how many children are built, and refresh either restyles in
 * place or rebuilds everything. Background images load only once the view has a nonzero size.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;
import com.baidu.baidumaps.mystique.base.ExpandableView;
import com.baidu.baidumaps.mystique.base.MystiqueInflator;
import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.exception.MysInflateException;
import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.base.layout.Layout;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.log.LogHelper;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.LinearStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.ToggleStyle;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.AlphaPressTouchListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.report.ColorParser;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;
import com.baidu.baidumaps.mystique.report.ImageLoader2;
import com.baidu.baidumaps.mystique.view.base.GapView;

import java.util.ArrayList;

public class MysLinearLayout extends FrameLayout implements BaseView, ExpandableView {
    /**
     * Always the frame's child at index 0: it is added in the constructor and re-added first after
     * refresh clears the frame, and onTouchEvent relies on that position.
     */
    private LinearLayout innerLayout;
    private Layout layout;
    private LinearStyle style;
    private ToggleStyle toggleStyle;
    private ICallbackDelegate callbackDelegate;
    /**
     * Child views created by inflateChildren, in element order; refresh, action state and the
     * touch delegate are passed down through this list. Spacers are not in it.
     */
    private ArrayList<BaseView> childViews;
    /**
     * Gap views inserted between children, kept here so they also receive the touch delegate.
     */
    private ArrayList<GapView> gapViews;
    private CustomTouchDelegate touchDelegate;

    /**
     * When true, inflateChildren builds every child regardless of style.showNum; the fold action
     * toggles it and getExpandState reports it.
     */
    private boolean folded = false;
    private ClickHandlerRegistry eventHandler;
    private MystiqueLogCallback logCallback;

    /**
     * The image and placeholder URLs are only stored here; loading happens in onSizeChanged or
     * updateBackground once the size is known.
     */
    private String backgroundImageUrl;
    private String placeholderUrl;

    public MysLinearLayout(Context context) {
        this(context, null);
    }

    public MysLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MysLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInnerLayout();
    }

    private void initInnerLayout() {
        innerLayout = new LinearLayout(getContext());
        this.addView(innerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Routes a child either into the linear layout or onto the outer frame. A child centered along
     * the main axis (vertical centering in a vertical layout, horizontal centering in a horizontal
     * one) goes to the frame with the same size, gravity and margins, so it is placed over the
     * whole area instead of taking a slot in the row. For example, gravity CENTER in a vertical
     * layout masks to CENTER_VERTICAL and goes to the frame. A gravity of 0 or less always goes to
     * the linear layout.
     */
    public void addChildView(View view, LinearLayout.LayoutParams params) {
        if (params.gravity > 0) {
            // Centered children are placed on the outer frame instead of the linear layout
            if (innerLayout.getOrientation() == LinearLayout.VERTICAL) {
                int va = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                boolean hasCenter = (va == Gravity.CENTER_VERTICAL || va == Gravity.CENTER);
                if (hasCenter) {
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
                    frameLayoutParams.bottomMargin = params.bottomMargin;
                    frameLayoutParams.topMargin = params.topMargin;
                    frameLayoutParams.rightMargin = params.rightMargin;
                    frameLayoutParams.leftMargin = params.leftMargin;
                    addView(view, frameLayoutParams);
                    return;
                }
            }
            if (innerLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                // START and END are resolved against the layout direction before masking, so END
                // in a right-to-left layout becomes LEFT.
                int ha = Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection())
                        & Gravity.HORIZONTAL_GRAVITY_MASK;
                boolean hasCenter = (ha == Gravity.CENTER_HORIZONTAL || ha == Gravity.CENTER);
                if (hasCenter) {
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
                    frameLayoutParams.bottomMargin = params.bottomMargin;
                    frameLayoutParams.topMargin = params.topMargin;
                    frameLayoutParams.rightMargin = params.rightMargin;
                    frameLayoutParams.leftMargin = params.leftMargin;
                    addView(view, frameLayoutParams);
                    return;
                }
            }
        }
        innerLayout.addView(view, params);
    }

    /**
     * Counts only children of the linear layout, spacers and gaps included, and leaves out
     * frame-placed children; inflateChildren uses it to decide whether a gap is needed.
     */
    public int getRealChildCount() {
        return innerLayout.getChildCount();
    }

    @Override
    public void bindStyle() {
        MystiqueInflator.bindStyle(this, layout, eventHandler, logCallback);
        style.drawer.init(style);
        innerLayout.setOrientation(style.orientation);
        if (!TextUtils.isEmpty(style.bgImageUrl)) {
            setBackgroundImg(style.bgImageUrl);
            setPlaceholder(style.placeHolder);
        }
        if (!TextUtils.isEmpty(style.weightSum)) {
            // weightSum must parse as an integer: "3" gives 3, while "1.5" or any other text
            // throws and is ignored, leaving the previous weight sum.
            try {
                int sum = Integer.valueOf(style.weightSum);
                innerLayout.setWeightSum(sum);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The drawer gets the new size before the frame handles it. The background loads when
        // width or height differs from its old value and neither is zero: 0x0 to 300x120
        // loads, and so does 300x120 to 300x200.
        style.drawer.onSizeChanged(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        if ((w != oldw || h != oldh) && w != 0 && h != 0) {
            ImageLoader2.loadBackground(getContext(), backgroundImageUrl, placeholderUrl, this, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        style.drawer.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw calls dispatchDraw itself, so the drawer paints once here before the view's
        // own background and again in dispatchDraw before the children.
        style.drawer.draw(canvas);
        super.draw(canvas);
    }

    @Override
    public void bindAction(String id, Action action, MystiqueLogCallback logCallback, LogData logData, ClickHandlerRegistry eventHandler) {
        // A click listener is attached only for an action with a non-empty type, and it carries
        // the delegate saved by inflate.
        if (action != null && !TextUtils.isEmpty(action.getType())) {
            setOnClickListener(new MysViewOnClickListener(id, action, logData, logCallback, eventHandler, callbackDelegate));
            AlphaPressTouchListener.attachTo(this);
        } else {
            // setOnClickListener makes the view clickable even when the listener is null, so
            // clickability is turned off afterwards.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    @Override
    public void inflate(Element layout, ClickHandlerRegistry eventHandler, MystiqueLogCallback logCallback, ICallbackDelegate delegate) throws Exception {
        // The element must be a Layout; any other Element type is reported as a
        // MysInflateException naming its id and type.
        try {
            this.layout = (Layout) layout;
        } catch (ClassCastException e) {
            throw new MysInflateException("missing tag \"virtual\" for id: " + layout.id + " type:" + layout.type);
        }
        childViews = new ArrayList<>();
        gapViews = new ArrayList<>();
        this.style = (LinearStyle) layout.getStyle();
        this.toggleStyle = layout.getToggleStyle();
        // The callbacks are stored before bindStyle and inflateChildren run, because both read
        // them from these fields.
        this.eventHandler = eventHandler;
        this.logCallback = logCallback;
        this.callbackDelegate = delegate;
        bindStyle();
        LogHelper.onCreateLog(this, layout, logCallback);
        inflateChildren();
    }

    /**
     * Builds the children in element order. For each one it creates the view with fresh params,
     * overrides gravity and weight from the child style, optionally adds a spacer and a gap, adds
     * the view, then inflates it recursively. With three children, no spacers and gap 8, the
     * linear layout ends up child, gap, child, gap, child, because no gap precedes the first.
     */
    private void inflateChildren() throws Exception {
        int showNum = this.layout.getChildren().size();
        // A nonzero showNum limits the build to the first showNum children unless folded is true;
        // a showNum of 0 always builds all of them.
        if (style.showNum != 0 && !folded) {
            showNum = Math.min(style.showNum, showNum);
        }
        for (int i = 0; i < showNum; i++) {
            Element child = this.layout.getChildren().get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            View view = MystiqueInflator.generateElement(this.getContext(), child, params);
            Style childStyle = child.getStyle();
            // inner layout gravity
            if (childStyle.gravity != -1) {
                // A gravity of -1 means the child style sets none; any other value overwrites the
                // params and also decides frame placement in addChildView.
                params.gravity = childStyle.gravity;
            }
            if (!TextUtils.isEmpty(childStyle.weight)) {
                // An integer weight such as "2" sets weight 2 and width 0, so the linear layout
                // divides space by weight; non-integer text is ignored.
                try {
                    int w = Integer.valueOf(childStyle.weight);
                    params.weight = w;
                    params.width = 0;
                } catch (Exception e) {
                }
            }
            LinearStyle parentStyle = (LinearStyle) child.getParent().getStyle();
            if (childStyle.gravity != -1) {
                if (parentStyle.orientation == LinearLayout.HORIZONTAL) {
                    // RIGHT and END both contain the RIGHT bits, so either one puts a weight-1
                    // empty view before the child, pushing that child and everything after it to
                    // the far end; CENTER_HORIZONTAL does not match.
                    if ((childStyle.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 0);
                        spaceParams.weight = 1;
                        View space = new View(getContext());
                        addChildView(space, spaceParams);
                    }
                } else if (parentStyle.orientation == LinearLayout.VERTICAL) {
                    // Vertical layouts work the same way: BOTTOM gravity gets a weight-1 spacer
                    // above the child.
                    if ((childStyle.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 0);
                        spaceParams.weight = 1;
                        View space = new View(getContext());
                        addChildView(space, spaceParams);
                    }
                }
            }
            // gap view
            if (parentStyle.gap > 0 && getRealChildCount() != 0) {
                // A gap is added only when the linear layout already holds a view, spacers
                // included, so no gap ever comes before the first child. Its params give a width
                // of gap and a height of 0.
                LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(parentStyle.gap, 0);
                GapView gapView = new GapView(getContext());
                addChildView(gapView, gapParams);
                gapViews.add(gapView);
            }
            addChildView(view, params);
            // generateElement must return a BaseView. The view is attached before its own inflate
            // runs.
            BaseView childView = (BaseView) view;
            childView.inflate(child, this.eventHandler, logCallback, this.callbackDelegate);
            childViews.add(childView);
        }
    }

    @Override
    public void refresh() {
        // Any rendered child carrying an mfor condition triggers a full rebuild; otherwise the
        // existing views are restyled and refreshed in place.
        boolean hasMfor = false;
        for (Element child : layout.renderChilden) {
            if (child.conditionMap.containsKey("mfor")) {
                hasMfor = true;
                break;
            }
        }
        if (hasMfor) {
            // folded is not reset, so a rebuild keeps the current fold state. Failures are logged,
            // not thrown.
            clearChildren();
            try {
                inflate(this.layout, eventHandler, logCallback, callbackDelegate);
                setCustomTouchDelegate(touchDelegate);
            } catch (Exception e) {
                ExceptionLogger.getInstance().logException(e);
            }
        } else {
            bindStyle();
            // The background reloads at the current size, since onSizeChanged does not fire when
            // the size stays the same.
            updateBackground();
            for (BaseView bv : childViews) {
                bv.refresh();
            }
        }
    }

    @Override
    public void setCustomTouchDelegate(CustomTouchDelegate delegate) {
        if (delegate == null) {
            return;
        }
        touchDelegate = delegate;
        for (BaseView child : childViews) {
            child.setCustomTouchDelegate(delegate);
        }
        for (GapView child : gapViews) {
            child.setCustomTouchDelegate(delegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDelegate != null) {
            // The top of the frame's first child, normally the linear layout, is passed as an
            // offset, or 0 when there is none. When the delegate returns false the event is not
            // consumed and no click handling runs.
            int _y = getChildAt(0) == null ? 0 : getChildAt(0).getTop();
            if (touchDelegate.onTouchEvent(event, _y)) {
                return super.onTouchEvent(event);
            }
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void clearChildren() {
        childViews.clear();
        gapViews.clear();
        // removeAllViews also detaches the linear layout and any frame-placed children, so the
        // emptied linear layout is re-added at index 0 before reinflating.
        removeAllViews();
        innerLayout.removeAllViews();
        this.addView(innerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean handleAction(String id, Action action) {

        // fold flips folded, clears the frame (frame-placed children included), the linear layout,
        // the child and gap lists, and rebuilds with the new limit. Build errors are swallowed and true is still returned; other action types
        // return false.
        if ("fold".equals(action.getType())) {
            this.folded = !this.folded;
            clearChildren();
            try {
                inflateChildren();
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    @Override
    public void handleActionState(Action action, boolean isTriggerd) {
        if ("fold".equals(action.getType())) {
            // With actHidden set, the view is shown only while the fold action is triggered.
            ToggleStyle style = toggleStyle;
            if (style != null) {
                if (style.actHidden) {
                    if (isTriggerd) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
                try {
                    // The triggered state takes the toggle style's image, or else its color; the
                    // untriggered state reverts to the base style's image, or else to a color
                    // starting with #. Images load at once only if the view already has a size.
                    if (isTriggerd) {
                        if (!TextUtils.isEmpty(toggleStyle.bgImageUrl)) {
                            setBackgroundImg(toggleStyle.bgImageUrl);
                            updateBackground();
                        } else if (!TextUtils.isEmpty(toggleStyle.bgColor)) {
                            applyBackgroundColor(toggleStyle.bgColor);
                        }
                    } else {
                        if (!TextUtils.isEmpty(this.style.bgImageUrl)) {
                            setBackgroundImg(this.style.bgImageUrl);
                            updateBackground();
                        } else if (!TextUtils.isEmpty(this.style.bgColor) && this.style.bgColor.startsWith("#")) {
                            applyBackgroundColor(this.style.bgColor);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Children receive the state even when no toggle style is set.
            for (BaseView child : childViews) {
                child.handleActionState(action, isTriggerd);
            }
        }
    }

    private void applyBackgroundColor(String bgColor) {
        // Parse failures from ColorParser are swallowed, leaving the current background.
        try {
            if (!TextUtils.isEmpty(bgColor)) {
                this.setBackgroundColor(ColorParser.parseColor(bgColor));
            }
        } catch (Exception ignored) {
        }
    }

    public void setBackgroundImg(String url) {
        this.backgroundImageUrl = url;
    }

    public void setPlaceholder(String placeholderUrl) {
        this.placeholderUrl = placeholderUrl;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    private void updateBackground() {
        // Loads only once the view is laid out; before that, onSizeChanged loads with the stored
        // URLs.
        int w = getWidth();
        int h = getHeight();
        if (w != 0 && h != 0) {
            ImageLoader2.loadBackground(getContext(), backgroundImageUrl, placeholderUrl, MysLinearLayout.this, getWidth(), getHeight());
        }
    }

    @Override
    public boolean getExpandState() {
        // true means the fold action has been applied an odd number of times, so all children are
        // shown.
        return this.folded;
    }

    @Override
    public void onProvideStyle() {
        StyleProvider.onProvideStyle(this, this.layout);
    }
}
