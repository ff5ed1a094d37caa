/*
 * Lays out tab titles and tab bodies in a vertical column and switches which body is shown when a
 * "tabChange" action arrives. inflate generates and inflates each child; children of type
 * "tabItem" with an id are filed in viewsById and shown only if their id equals the style's
 * activeId. MysTabTitle views nested inside register through addTitle while their own inflate
 * runs, so after the loop every registered title is told the active id. handleAction and refresh
 * reuse the same map and title set to keep bodies and titles in agreement.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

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
import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.base.style.TabItemStyle;
import com.baidu.baidumaps.mystique.base.style.TabsStyle;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.event.MysViewOnClickListener;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class MysTabs extends LinearLayout implements BaseView {

   private TabsStyle style;
   private Layout layout;
   /**
    * Tab bodies keyed by their style id; the values are the views toggled between VISIBLE and
    * GONE.
    */
   private final HashMap<String, View> viewsById = new HashMap<>();
   private final ArrayList<BaseView> childViews = new ArrayList<>();
   /**
    * Filled by MysTabTitle.inflate through addTitle; being a set, a title registered twice appears
    * once.
    */
   private final HashSet<MysTabTitle> titles = new HashSet<>();
   private String bgImageUrl;
   private String placeHolder;
   private ClickHandlerRegistry eventHandler;
   private MystiqueLogCallback logCallback;
   private ICallbackDelegate callbackDelegate;

   public MysTabs(Context context) {
      this(context, null);
   }

   public MysTabs(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }


   public MysTabs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Fixed to vertical here, so children stack top to bottom whatever the style says.
      this.setOrientation(VERTICAL);
   }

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
      // Same rule as the scroll container: a dimension must change and both be non-zero before the
      // background loads.
      if ((w != oldw || h != oldh) && w != 0 && h != 0) {
         ImageLoader2.loadBackground(this.getContext(), this.bgImageUrl, this.placeHolder, this, w, h);
      }

   }

   protected void dispatchDraw(Canvas canvas) {
      this.style.drawer.draw(canvas);
      super.dispatchDraw(canvas);
   }

   public void draw(Canvas canvas) {
      this.style.drawer.draw(canvas);
      super.draw(canvas);
   }

   public void bindAction(String clickKey, Action action, MystiqueLogCallback logCallback, LogData baseLogData,
                          ClickHandlerRegistry eventHandler) {
      if (action != null && !TextUtils.isEmpty(action.getType())) {
         this.setOnClickListener(new MysViewOnClickListener(clickKey, action, baseLogData, logCallback, eventHandler, callbackDelegate));
      } else {
         this.setOnClickListener(null);
         this.setClickable(false);
      }
   }

   @Override
   public boolean handleAction(String clickKey, Action action) {
      // Example: with bodies "a" and "b" and click value "b", "b" becomes VISIBLE and "a" GONE,
      // then every title compares "b" with its own id.
      if ("tabChange".equals(action.getType())) {
         for (String k : viewsById.keySet()) {
            if (action.getClickValue().equals(k)) {
               viewsById.get(k).setVisibility(View.VISIBLE);
            } else {
               viewsById.get(k).setVisibility(View.GONE);
            }
         }

         // notify all title to update state.
         for (MysTabTitle title : titles) {
            title.updateActiveState(action.getClickValue());
         }

         // Returning true reports the action as consumed; any other action type falls through to
         // false.
         return true;
      }
      return false;
   }

   public void inflate(Element layout, ClickHandlerRegistry eventHandler, MystiqueLogCallback logCallback,
                       ICallbackDelegate callbackDelegate) throws Exception {
      // Fails with an inflate error naming the element when it is not a Layout.
      try {
         this.layout = (Layout)layout;
      } catch (ClassCastException ex) {
         throw new MysInflateException("missing tag \"virtual\" for id: " + layout.id + " type:" + layout.type);
      }

      this.style = (TabsStyle)layout.getStyle();
      this.eventHandler = eventHandler;
      this.logCallback = logCallback;
      this.callbackDelegate = callbackDelegate;
      this.bindStyle();
      LogHelper.onCreateLog(this, layout, logCallback);
      Iterator childIterator = this.layout.getChildren().iterator();

      while(childIterator.hasNext()) {
         Element e = (Element)childIterator.next();
         // Uses LinearLayout params, unlike the scroll container, because this view is the direct
         // parent.
         LayoutParams lp = new LayoutParams(0, 0);
         View v = MystiqueInflator.generateElement(this.getContext(), e, lp);
         // Added before inflating so that a MysTabTitle inside the child can find this view by
         // walking up its parents.
         this.addView(v, lp);
         BaseView infView;
         if (e instanceof Layout) {
            // Only tabItem layouts take part in switching; a tabItem with an empty id keeps its
            // own visibility and is absent from viewsById.
            if ("tabItem".equals(e.type)) {
               TabItemStyle style = (TabItemStyle) e.getStyle();

               if (!TextUtils.isEmpty(style.id)) {
                  viewsById.put(style.id, v);

                  // An empty activeId leaves every tab body hidden.
                  if (!TextUtils.isEmpty(this.style.activeId) && this.style.activeId.equals(style.id)) {
                     v.setVisibility(View.VISIBLE);
                  } else {
                     v.setVisibility(View.GONE);
                  }
               }
            }

            // Only Layout elements are inflated here; other elements are added and listed without
            // an inflate call.
            infView = (BaseView)v;
            infView.inflate(e, eventHandler, logCallback, callbackDelegate);
         }

         this.childViews.add((BaseView) v);
      }

      // update title state when finished.
      for (MysTabTitle title : titles) {
         // Runs after all children are inflated so titles registered during the loop receive the
         // starting selection.
         title.updateActiveState(this.style.activeId);
      }
   }

   @Override
   public void refresh() {
      boolean hasMfor = false;
      Iterator iterator = this.layout.renderChilden.iterator();

      while(iterator.hasNext()) {
         Element e = (Element)iterator.next();
         if (e.conditionMap.containsKey("mfor")) {
            hasMfor = true;
            break;
         }
      }

      // An "mfor" child forces a full rebuild: the child list, id map and views are cleared before
      // inflate runs again with the stored arguments.
      if (hasMfor) {
         this.childViews.clear();
         viewsById.clear();
         titles.clear();
         this.removeAllViews();

         try {
            this.inflate(this.layout, this.eventHandler, this.logCallback, this.callbackDelegate);
         } catch (Exception ex) {
            // Rebuild failures are logged, not thrown.
            ExceptionLogger.getInstance().logException(ex);
         }
      } else {
         // 清空titles后刷新子View
         titles.clear();

         // Unlike the scroll container, no background reload is attempted here.
         this.bindStyle();

         iterator = this.childViews.iterator();

         while(iterator.hasNext()) {
            BaseView childView = (BaseView) iterator.next();
            childView.refresh();
         }

         // update title state when finished.
         for (MysTabTitle title : titles) {
            // Reapplies the style's activeId, so a selection made earlier through handleAction is
            // not carried over for the titles left in the set.
            title.updateActiveState(style.activeId);
         }
      }

   }

   @Override
   public void handleActionState(Action action, boolean isDown) {

   }

   /**
    * Empty: a touch delegate passed here is neither stored nor forwarded to children.
    */
   public void setCustomTouchDelegate(CustomTouchDelegate delegate) {
   }

   public Style getStyle() {
      return this.style;
   }

   public void onProvideStyle() {
      // Style supply is handed to StyleProvider with the stored layout, which inflate must already
      // have set.
      StyleProvider.onProvideStyle(this, this.layout);
   }

   public void setBackgroundImg(String bgImageUrl) {
      this.bgImageUrl = bgImageUrl;
   }

   public void setPlaceholder(String placeHolder) {
      this.placeHolder = placeHolder;
   }

   public void addTitle(MysTabTitle mysTabTitle) {
      this.titles.add(mysTabTitle);
   }
}
