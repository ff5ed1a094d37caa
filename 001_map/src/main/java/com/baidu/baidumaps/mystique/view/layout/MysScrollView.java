/*
 * Wraps a layout element's children in a vertical or horizontal scroller and keeps them in step
 * with the element's style. inflate stores the element, handler registry, log callback and
 * callback delegate, applies the style, then builds a ScrollView or HorizontalScrollView holding
 * one FrameLayout into which each child element is generated and inflated in turn. bindStyle,
 * bindAction and refresh reuse those stored values, so inflate must run before them. The style's
 * drawer is set up in bindStyle, told of size changes and asked to paint on each draw, and the
 * background image loads only once the view has a non-zero size.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
import com.baidu.baidumaps.mystique.base.style.ScrollStyle;
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;

import java.util.ArrayList;
import java.util.Iterator;

public class MysScrollView extends FrameLayout implements BaseView {
   /**
    * Inflated children in layout order; setCustomTouchDelegate and refresh walk this list, so only
    * children added by inflate are reached.
    */
   private ArrayList<BaseView> childViews;
   private Layout layout;
   private ScrollStyle style;
   /**
    * Set only when the style carries a non-empty URL, so an empty URL later leaves the previous
    * value in place.
    */
   private String bgImageUrl;
   private String placeHolder;
   /**
    * The single direct child of this view; onTouchEvent reads its top edge.
    */
   private ViewGroup scrollContainer;
   /**
    * Parent of all generated children; the scroll container scrolls this frame as a whole.
    */
   private FrameLayout contentView;
   private ClickHandlerRegistry eventHandler;
   private MystiqueLogCallback logCallback;
   private CustomTouchDelegate touchDelegate;
   private ICallbackDelegate callbackDelegate;

   public MysScrollView(Context context) {
      this(context, null);
   }

   public MysScrollView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MysScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Depends on layout, eventHandler and logCallback set by inflate; the drawer is re-initialised
    * with the current style on every call, including from refresh.
    */
   public void bindStyle() {
      MystiqueInflator.bindStyle(this, this.layout, this.eventHandler, this.logCallback);
      this.style.drawer.init(this.style);
      if (!TextUtils.isEmpty(this.style.bgImageUrl)) {
         this.setBackgroundImg(this.style.bgImageUrl);
         this.setPlaceholder(this.style.placeHolder);
      }

   }

   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      this.style.drawer.onSizeChanged(w, h);
      super.onSizeChanged(w, h, oldw, oldh);
      // Loads when width or height changed and both are non-zero: going from 100x50 to 100x80
      // reloads too, though the width stays at 100.
      if ((w != oldw || h != oldh) && w != 0 && h != 0) {
         ImageLoader2.loadBackground(this.getContext(), this.bgImageUrl, this.placeHolder, this, w, h);
      }

   }

   protected void dispatchDraw(Canvas canvas) {
      // The drawer paints before the children so its output sits beneath them.
      this.style.drawer.draw(canvas);
      super.dispatchDraw(canvas);
   }

   public void draw(Canvas canvas) {
      this.style.drawer.draw(canvas);
      super.draw(canvas);
   }

   public void bindAction(String clickKey, Action action, MystiqueLogCallback logCallback, LogData baseLogData, ClickHandlerRegistry eventHandler) {
      // An action with a non-empty type gets a listener that also carries the delegate stored by
      // inflate.
      if (action != null && !TextUtils.isEmpty(action.getType())) {
         this.setOnClickListener(new MysViewOnClickListener(clickKey, action, baseLogData, logCallback, eventHandler, this.callbackDelegate));
      } else {
         this.setOnClickListener(null);
         // Clearing the listener alone does not undo the clickable flag that a previously set
         // listener turned on, so it is reset explicitly.
         this.setClickable(false);
      }

   }

   public void inflate(Element layout, ClickHandlerRegistry eventHandler, MystiqueLogCallback logCallback, ICallbackDelegate callbackDelegate) throws Exception {
      try {
         // Only a Layout element has children; any other element fails the cast and is reported as
         // an inflate error naming its id and type.
         this.layout = (Layout)layout;
      } catch (ClassCastException ex) {
         throw new MysInflateException("missing tag \"virtual\" for id: " + layout.id + " type:" + layout.type);
      }

      this.childViews = new ArrayList();
      this.style = (ScrollStyle)layout.getStyle();
      this.eventHandler = eventHandler;
      this.logCallback = logCallback;
      this.callbackDelegate = callbackDelegate;
      this.bindStyle();
      LogHelper.onCreateLog(this, layout, logCallback);
      // Orientation 1 selects a vertical ScrollView; any other value gives a HorizontalScrollView.
      if (this.style.orientation == LinearLayout.VERTICAL) {
         this.scrollContainer = new ScrollView(this.getContext());
      } else {
         this.scrollContainer = new HorizontalScrollView(this.getContext());
      }

      this.scrollContainer.setVerticalScrollBarEnabled(false);
      this.scrollContainer.setHorizontalScrollBarEnabled(false);
      // Both containers use MATCH_PARENT, so the scroller fills this view and
      // the content frame fills the scroller.
      this.addView(this.scrollContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      this.contentView = new FrameLayout(this.getContext());
      this.scrollContainer.addView(this.contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      Iterator childIterator = this.layout.getChildren().iterator();

      while(childIterator.hasNext()) {
         Element e = (Element)childIterator.next();
         // A zero-sized params object goes to generateElement together with the element, and that
         // same object is used when adding the view.
         android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(0, 0);
         View v = MystiqueInflator.generateElement(this.getContext(), e, lp);
         // The view is attached before it is inflated, so the child already has its parent chain
         // while its own inflate runs.
         this.contentView.addView(v, lp);
         BaseView infView = (BaseView)v;
         infView.inflate(e, eventHandler, logCallback, callbackDelegate);
         this.childViews.add(infView);
      }

   }

   public void setCustomTouchDelegate(CustomTouchDelegate delegate) {
      // A null delegate is ignored and the previous one kept; the delegate reaches only children
      // inflated before this call.
      if (delegate != null) {
         this.touchDelegate = delegate;
         Iterator childIterator = this.childViews.iterator();

         while(childIterator.hasNext()) {
            BaseView childView = (BaseView)childIterator.next();
            childView.setCustomTouchDelegate(delegate);
         }

      }
   }

   public boolean onTouchEvent(MotionEvent event) {
      if (this.touchDelegate != null) {
         // Passes the top edge of the first child, the scroll container, or 0 when nothing has
         // been added yet.
         int childTop = this.getChildAt(0) == null ? 0 : this.getChildAt(0).getTop();
         // The delegate acts as a gate: when it returns false the event is reported unhandled and
         // the scroller's default handling is skipped.
         return this.touchDelegate.onTouchEvent(event, childTop) ? super.onTouchEvent(event) : false;
      } else {
         return super.onTouchEvent(event);
      }
   }

   public void refresh() {
      // A single child with an "mfor" condition forces a full rebuild, since repeated children may
      // change in number.
      boolean hasMfor = false;
      Iterator iterator = this.layout.renderChilden.iterator();

      while(iterator.hasNext()) {
         Element e = (Element)iterator.next();
         if (e.conditionMap.containsKey("mfor")) {
            hasMfor = true;
            break;
         }
      }

      if (hasMfor) {
         this.childViews.clear();
         // inflate adds a new scroll container, so the old one goes with its content.
         this.removeAllViews();

         // Rebuild failures are logged through ExceptionLogger rather than thrown to the caller.
         try {
            this.inflate(this.layout, this.eventHandler, this.logCallback, this.callbackDelegate);
            this.setCustomTouchDelegate(this.touchDelegate);
         } catch (Exception ex) {
            ExceptionLogger.getInstance().logException(ex);
         }
      } else {
         this.bindStyle();
         int w = this.getWidth();
         int h = this.getHeight();
         // Skipped until layout has given the view a size; onSizeChanged covers the later load.
         if (w != 0 && h != 0) {
            ImageLoader2.loadBackground(this.getContext(), this.bgImageUrl, this.placeHolder, this, w, h);
         }

         iterator = this.childViews.iterator();

         while(iterator.hasNext()) {
            BaseView childView = (BaseView)iterator.next();
            childView.refresh();
         }
      }

   }

   /**
    * Returns false, so this container never consumes actions itself.
    */
   public boolean handleAction(String clickKey, Action action) {
      return false;
   }

   public Style getStyle() {
      return this.style;
   }

   public void setBackgroundImg(String bgImageUrl) {
      this.bgImageUrl = bgImageUrl;
   }

   public void setPlaceholder(String placeHolder) {
      this.placeHolder = placeHolder;
   }

   @Override
   public void handleActionState(Action action, boolean isDown) {

   }

   public void onProvideStyle() {
   }
}
