package com.baidu.baidumaps.mystique.base;

import com.baidu.baidumaps.mystique.view.layout.MysPullToRefreshScrollView;

/**
 * 滚动容器渲染与刷新的回调
 */
public interface MystiqueScrollCallback {
    /**
     * 完成渲染时调用
     *
     * @param v
     */
    void onFinishInflate(MysPullToRefreshScrollView v);

    /**
     * 渲染异常时调用
     */
    void onInflateError();

    /**
     * 下拉刷新
     *
     * @param v
     */
    void onPullDownToRefresh(MysPullToRefreshScrollView v);

    /**
     * 上拉加载新页面
     *
     * @param v
     */
    void onPullUpToRefresh(MysPullToRefreshScrollView v);
}
