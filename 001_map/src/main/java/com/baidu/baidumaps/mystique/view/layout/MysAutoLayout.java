/*
 * Builds and keeps up to date a ConstraintLayout container from a parsed Layout element. inflate
 * stores the element, its AutoLayoutStyle and the tracker, log and callback objects, then binds
 * its own style. It creates each child through MystiqueInflator, gives it a generated id recorded
 * in viewIds under the element id, and inflates it recursively. Once every child exists, one
 * ConstraintSet is built from each child's size, weights and "id.side" rules and applied. refresh
 * later either rebuilds the whole subtree or rebinds styles in place, and setCustomTouchDelegate
 * pushes a touch delegate down the child tree.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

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
import com.baidu.baidumaps.mystique.base.style.AutoLayoutStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.AlphaPressTouchListener;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MysAutoLayout extends ConstraintLayout implements BaseView {

    private ClickHandlerRegistry eventTracker;
    private MystiqueLogCallback logCallback;
    private ICallbackDelegate callbackDelegate;
    private CustomTouchDelegate touchDelegate;
    private AutoLayoutStyle style;
    /**
     * Filled by inflate in child order and null before it runs, so refresh and
     * setCustomTouchDelegate depend on inflate having been called first.
     */
    private ArrayList<BaseView> children;//安卓所有控件
    private Layout layout;//mystique的xml解析对象
    private String bgImageUrl;
    private String placeholder;
    /**
     * Maps element id strings to generated view ids so constraint rules can name siblings;
     * "parent" maps to 0, ConstraintSet's id for the parent.
     */
    private final Map<String, Integer> viewIds = new HashMap<>();

    public MysAutoLayout(Context context) {
        super(context);
    }

    public MysAutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MysAutoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindStyle() {
        // Uses the layout, tracker and log callback stored by inflate, so it works only after
        // inflate has set them.
        MystiqueInflator.bindStyle(this, layout, this.eventTracker, this.logCallback);

        style.drawer.init(style);

        // The background URL and placeholder are replaced only when the style names a non-empty
        // URL; otherwise the previous values stay.
        if (!TextUtils.isEmpty(style.bgImageUrl)) {
            setBgImageUrl(style.bgImageUrl);
            setPlaceholder(style.placeHolder);
        }

    }

    @Override
    public void bindAction(String extendInfo, final Action action, final MystiqueLogCallback callback, final LogData log, final ClickHandlerRegistry eventTracker) {

        // An action counts only when it has a non-empty type; the listener also carries the
        // callbackDelegate stored by inflate.
        if (action != null && !TextUtils.isEmpty(action.getType())) {
            setOnClickListener(new MysViewOnClickListener(extendInfo, action, log, callback, eventTracker, callbackDelegate));
            AlphaPressTouchListener.attachTo(this);
        } else {
            // setOnClickListener makes a view clickable even when given null, so clickability is
            // switched off afterwards.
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

        // Fields are set before bindStyle because it reads layout, style, eventTracker and
        // logCallback.
        this.children = new ArrayList<>();
        this.style = (AutoLayoutStyle) layout.getStyle();
        this.eventTracker = eventTracker;
        this.logCallback = logCallback;
        this.callbackDelegate = callbackDelegate;

        bindStyle();

        LogHelper.onCreateLog(this, layout, this.logCallback);

        for (Element element : this.layout.getChildren()) {
            // Zero size is only a starting value; the real width and height come from the
            // ConstraintSet applied below.
            LayoutParams params = new LayoutParams(0, 0);
            View view = MystiqueInflator.generateElement(getContext(), element, params);
            // Each child needs a unique id before the ConstraintSet can address it, and pairing it
            // with the element id lets rules written with element ids find it.
            view.setId(generateViewId());
            viewIds.put(element.id, view.getId());
            this.addView(view, params);
            BaseView baseView = (BaseView) view;
            baseView.inflate(element, eventTracker, logCallback, callbackDelegate);
            this.children.add(baseView);
        }

        // Registered after all children, so a rule may refer to any sibling whatever its order,
        // and an element whose id is "parent" is overridden to mean the container.
        viewIds.put("parent", 0);
        ConstraintSet constraintSet = new ConstraintSet();
        View view;
        for (BaseView child : children) {
            view = (View) child;
            // Width and height go straight to ConstraintSet, where 0 means match-constraint.
            constraintSet.constrainWidth(view.getId(), child.getStyle().width);
            constraintSet.constrainHeight(view.getId(), child.getStyle().height);
            applyStyleConstraints(constraintSet, child.getStyle(), view);
        }
        // Applied once at the end, after every id and rule is known, so the set's constraints
        // replace the children's initial zero-sized params.
        constraintSet.applyTo(this);
    }

    @Override
    public void setCustomTouchDelegate(CustomTouchDelegate customTouchDelegate) {
        if (customTouchDelegate == null)
            return;
        this.touchDelegate = customTouchDelegate;
        for (BaseView child : this.children) {
            child.setCustomTouchDelegate(customTouchDelegate);
        }
    }

    @Override
    public void refresh() {
        //先判断有没有mfor列表，结构变了要重新inflate树
        boolean foundMFor = false;
        // An "mfor" condition on any rendered child means the number of children may have changed,
        // so rebinding in place is not enough.
        for (Element child : layout.renderChilden) {
            if (child.conditionMap.containsKey("mfor")) {
                foundMFor = true;
                break;
            }
        }
        if (foundMFor) {
            // Old children are dropped before inflate runs again with the stored layout and
            // callbacks; a failure is logged, not thrown, and can leave only part of the children
            // in place.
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
            // A zero width or height means the view has not been laid out yet, so the background
            // load is skipped.
            if (w != 0 && h != 0) {
                ImageLoader2.loadBackground(getContext(), bgImageUrl, placeholder, this, w, h);
            }
            for (BaseView baseView : this.children) {
                baseView.refresh();
            }
        }
    }
    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setPlaceholder(String palceholder) {
        this.placeholder = palceholder;
    }

    private void applyStyleConstraints(ConstraintSet cs, Style style, View view) {
        // Weights are set only when positive; otherwise the ConstraintSet default stays.
        if (style.constraintWeightH > 0) {
            cs.setHorizontalWeight(view.getId(), style.constraintWeightH);
        }
        if (style.constraintWeightV > 0) {
            cs.setVerticalWeight(view.getId(), style.constraintWeightV);
        }
        applyConstraint(cs, view, style.constraintLeft, "left");
        applyConstraint(cs, view, style.constraintRight, "right");
        applyConstraint(cs, view, style.constraintTop, "top");
        applyConstraint(cs, view, style.constraintBottom, "bottom");
        applyConstraint(cs, view, style.constraintCenterH, "centerH");
        applyConstraint(cs, view, style.constraintCenterV, "centerV");
    }

    /**
     * Parses a rule "viewId.side" and ties the given side of targetView to that side of the named
     * view. Example: rule "title.bottom" for side "top" gives connect(view, TOP, id of title,
     * BOTTOM), placing the view below title. For centerH and centerV only the id part counts:
     * "parent.left" centers the view horizontally in the container, id 0.
     */
    private void applyConstraint(ConstraintSet cs, View targetView, String rule, String myConstraintSide) {
        if (TextUtils.isEmpty(rule)) return;
        String refP[] = rule.split("\\.");
        // A rule without a dot, such as "title", is ignored; segments after the second are unused.
        if (refP.length < 2) return;//"targetViewId.sideId",至少要有两段
        Integer viewId = viewIds.get(refP[0]);//"wrap.parent"转化成wrapId int
        if (viewId == null) return;
        int targetSide = toConstraintSide(refP[1]);
        int mySide = toConstraintSide(myConstraintSide);
        // -1 means the side is not left, top, right or bottom, which from the callers above can
        // only be a centering side.
        if (mySide == -1) {
            if ("centerH".equals(myConstraintSide)) {
                cs.centerHorizontally(targetView.getId(), viewId);
            } else if ("centerV".equals(myConstraintSide)) {
                cs.centerVertically(targetView.getId(), viewId);
            }
        } else {
            cs.connect(targetView.getId(), mySide, viewId, targetSide);
        }
    }


    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public void onProvideStyle() {
        StyleProvider.onProvideStyle(this, this.layout);
    }

    /**
     * Unknown names give -1, which applyConstraint uses to choose centering over an edge
     * connection.
     */
    private int toConstraintSide(String rule) {
        int side = -1;
        switch (rule) {
            case "left":
                side = ConstraintSet.LEFT;
                break;
            case "top":
                side = ConstraintSet.TOP;
                break;
            case "right":
                side = ConstraintSet.RIGHT;
                break;
            case "bottom":
                side = ConstraintSet.BOTTOM;
                break;
        }
        return side;
    }
}
