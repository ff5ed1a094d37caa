/*
 * Shows each child layout of a list element as one row of a ListView. inflate stores the style and
 * callbacks, copies the children into items, and posts a data-set change, so the adapter copies
 * them into its own row list on a later pass of the UI loop. Unless folded is true, a nonzero
 * showNum limits the rows to the first showNum items. Every row view is built and inflated anew
 * whenever the list asks for it.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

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
import com.baidu.baidumaps.mystique.base.style.FlatListStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.report.ImageLoader2;

import java.util.ArrayList;

public class MysListView extends ListView implements BaseView ,ExpandableView{

    private Layout layout;
    private FlatListStyle style;
    /**
     * Holds all child layouts from the last inflate; the adapter's rows are drawn from this list.
     */
    private final ArrayList<Layout> items = new ArrayList<>();

    private String backgroundImageUrl;
    private String placeholderUrl;
    /**
     * When true, every item becomes a row regardless of style.showNum.
     */
    private boolean folded = false;
    private ClickHandlerRegistry eventHandler;
    private MystiqueLogCallback logCallback;
    private ICallbackDelegate callbackDelegate;
    private final LayoutAdapter adapter = new LayoutAdapter();

    public MysListView(Context context) {
        this(context, null);
    }

    public MysListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MysListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts empty and has rows only after inflate posts its data-set change.
        setAdapter(adapter);
    }

    @Override
    public void bindStyle() {
        MystiqueInflator.bindStyle(this, layout, eventHandler, logCallback);
        style.drawer.init(style);
        if (!TextUtils.isEmpty(style.bgImageUrl)) {
            this.backgroundImageUrl = style.bgImageUrl;
            this.placeholderUrl = style.placeHolder;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        style.drawer.onSizeChanged(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        // Loads when width or height changes and neither is zero.
        if ((w != oldw || h != oldh) && w != 0 && h != 0) {
            ImageLoader2.loadBackground(getContext(),backgroundImageUrl,placeholderUrl, MysListView.this, w, h);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        style.drawer.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        style.drawer.draw(canvas);
        super.draw(canvas);
    }

    @Override
    public void refresh() {
        // Only restyles; rows, items and the background image are left as they are.
        bindStyle();
    }

    @Override
    public void bindAction(String id, Action action, MystiqueLogCallback logCallback, LogData logData, ClickHandlerRegistry eventHandler) {
    }

    @Override
    public void inflate(Element _layout, ClickHandlerRegistry eventHandler, MystiqueLogCallback logCallback, ICallbackDelegate callbackDelegate) throws Exception {
        // Cleared first so that repeated inflates do not append to the old items.
        this.items.clear();
        try {
            this.layout = (Layout) _layout;
        } catch (ClassCastException e) {
            throw new MysInflateException("missing tag \"virtual\" for id: " + _layout.id + " type:" + _layout.type);
        }
        this.style = (FlatListStyle) _layout.getStyle();
        this.eventHandler = eventHandler;
        this.logCallback = logCallback;
        this.callbackDelegate = callbackDelegate;
        bindStyle();
        LogHelper.onCreateLog(this, _layout, logCallback);
        // Every child must be a Layout, or the cast throws out of inflate.
        for (Element child : this.layout.getChildren()) {
            this.items.add((Layout) child);
        }
        // Posted so that it runs after inflate returns, from the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void handleActionState(Action action, boolean isTriggerd) {
    }

    @Override
    public boolean handleAction(String id, Action action) {

        if ("fold".equals(action.getType())) {
            // Flips folded and recomputes the row list through the adapter; other action types
            // return false.
            this.folded = !this.folded;
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

    @Override
    public void setCustomTouchDelegate(CustomTouchDelegate delegate) {
    }

    @Override
    public boolean getExpandState() {
        return this.folded;
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public void onProvideStyle() {
        StyleProvider.onProvideStyle(this, this.layout);
    }

    private class LayoutAdapter extends BaseAdapter {

        private final ArrayList<Layout> layouts = new ArrayList<>();

        @Override
        public Object getItem(int i) {
            return getLayout(i);
        }

        @Override
        public int getCount() {
            return layouts.size();
        }

        public Layout getLayout(int position) {
            return layouts.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // convertView is ignored: each call builds a new frame, element view and inflated
            // subtree. If any step throws, the row is an empty frame.
            FrameLayout frameLayout = new FrameLayout(MysListView.this.getContext());
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                View child = MystiqueInflator.generateElement(MysListView.this.getContext(), getLayout(i), params);
                frameLayout.addView(child);
                BaseView childView = (BaseView) child;
                childView.inflate(getLayout(i), eventHandler, logCallback, callbackDelegate);
            } catch (Exception e) {
                Log.e("MysListView", "failed to build row " + i, e);
            }
            return frameLayout;
        }

        @Override
        public void notifyDataSetChanged() {
            layouts.clear();
            if (style.showNum == 0 || folded) {
                layouts.addAll(MysListView.this.items);
            } else {
                for (int i = 0; i < style.showNum && i < items.size(); i++) {
                    layouts.add(items.get(i));
                }
            }
            super.notifyDataSetChanged();
        }
    }


}
