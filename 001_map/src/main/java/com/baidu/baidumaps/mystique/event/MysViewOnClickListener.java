/*
 * Dispatches a click on a template view by its action type. Tab-change actions are offered to
 * BaseViews from the clicked view outward until one handles them; fold actions start from the view
 * tagged with the click value and also sync the expand state; other actions prefer a partial style
 * refresh, then the business delegate, then the framework click handler. Whatever the branch, the
 * delegate is then notified and the click is logged.
 */
package com.baidu.baidumaps.mystique.event;

import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.mystique.report.ViewFinder;
import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.ExpandableView;
import com.baidu.baidumaps.mystique.base.click.Action;
import com.baidu.baidumaps.mystique.base.click.ICallbackDelegate;
import com.baidu.baidumaps.mystique.base.log.LogData;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.baidumaps.mystique.base.style.provider.IClickRefreshCallback;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.view.MystiqueChildView;

import java.util.List;

/**
 * click回调实现类
 */
public class MysViewOnClickListener implements View.OnClickListener {

    /**
     * click key
     */
    private String clickKey;

    /**
     * click action
     */
    private Action action;

    private LogData logData;

    /**
     * log callback
     */
    private MystiqueLogCallback logCallback;

    /**
     * callback delegate
     */
    private ICallbackDelegate callbackDelegate;

    /**
     * click 刷新 handler
     */
    private ClickRefreshHandler clickRefreshHandler;

    /**
     * click handler
     */
    private ClickHandler clickHandler;


    public MysViewOnClickListener(String clickKey, Action action, LogData logData, MystiqueLogCallback logCallback,
                                  ClickHandlerRegistry clickHandlerRegistry, ICallbackDelegate callbackDelegate) {
        this.clickKey = clickKey;
        this.action = action;
        this.logCallback = logCallback;
        this.logData = logData;
        this.callbackDelegate = callbackDelegate;
        // Handlers are resolved once here from the action type, so later registry changes do not
        // reach this listener.
        this.clickRefreshHandler = clickHandlerRegistry.getClickRefreshHandler(action.getType());
        this.clickHandler = clickHandlerRegistry.getClickHandler(action.getType());
    }

    @Override
    public void onClick(final View v) {
        // 处理点击事件
        if(action == null) {
            return;
        }
        String actionType = action.getType();
        if (TextUtils.isEmpty(actionType)) {
            return;
        }

        final String actionValue = action.getClickValue();

        if (ViewFinder.isTabChange(action.getType())) {// 由点击的view起向外依次交给BaseView处理，直到被处理
            // The clicked view itself must be a BaseView for the cast below; each handler gets its
            // own clone of the action, and the walk stops at the first true result or at a
            // MystiqueChildView ancestor.
            View rootView = v;
            boolean actionChange = ((BaseView) rootView).handleAction(clickKey, action.clone());
            while (!actionChange && rootView.getParent() instanceof View) {
                rootView = (View) rootView.getParent();
                if (rootView instanceof BaseView) {
                    actionChange = ((BaseView) rootView).handleAction(clickKey, action.clone());
                    continue;
                }
                if (rootView instanceof MystiqueChildView) {
                    break;
                }
            }
        } else if (ViewFinder.isFold(action.getType())) {// 对应 折叠组件，从点击区域向外查找BaseView,并调用handleAction
            // The click value is used as a view tag to find the fold area under the clicked view;
            // if that area is not a BaseView nothing is handled.
            View clickView = ViewFinder.findViewByTag(action.getClickValue(),v);// 点击区域
            if(clickView instanceof  BaseView) {// 点击区域BaseView需要处理事件响应
                boolean actionChange = false;
                View rootView = clickView;
                while(!actionChange) {
                    if(rootView instanceof BaseView) {
                        actionChange = ((BaseView)rootView).handleAction(clickKey, action.clone());
                    }
                    // Views whose parent is a MystiqueChildView are the last asked, so handling
                    // never climbs past the child element.
                    if((rootView).getParent() instanceof  MystiqueChildView || !(rootView.getParent() instanceof View)) {// 如果到达子Element，则不再往外层查找
                        break;
                    }
                    rootView = (View)rootView.getParent();
                }
                // 同步折叠区域的展开收起状态
                if(v instanceof BaseView && clickView instanceof ExpandableView) {
                    ((BaseView) v).handleActionState(action.clone(), ((ExpandableView) clickView).getExpandState());
                }
            }
        } else {// 普通组件事件响应，交由onAction回调处理
            List<String> refreshIdList = action.getRefreshIdList();
            // A non-empty refresh list with a refresh handler wins: the delegate's onClick and the
            // click handler are then skipped, and the refresh handler decides when to call back to
            // re-provide styles for the listed tags under the clicked view.
            if (refreshIdList != null && refreshIdList.size() > 0 && clickRefreshHandler != null) { // 局部刷新优先，刷新style
                final View rootView = v;
                clickRefreshHandler.onRefreshRequest(clickKey, actionValue, new IClickRefreshCallback() {
                    @Override
                    public void onRefreshProvideStyle() {
                        StyleProvider.onRefreshStyle(rootView, refreshIdList);
                    }
                });
            } else if (callbackDelegate == null || !callbackDelegate.onClick(clickKey, actionType, actionValue)) {
                // Reached when there is no delegate or its onClick returned false, meaning it did
                // not consume the click.
                if (clickHandler != null) { // 留给框架内部的点击事件回调
                    clickHandler.onAction(clickKey, actionValue);
                }
            }
        }
        // 此处回调给业务层 click事件
        if (callbackDelegate != null) {
            // Sent for every click that got past the empty-action checks, after any handling
            // above.
            callbackDelegate.onNotifyClick(clickKey, actionType, actionValue);
        }
        if (logCallback != null && logData != null) {
            // Logging needs both a callback and log data.
            logCallback.onClicked(clickKey, logData.clickAct, logData.clickParams);
        }
    }

}
