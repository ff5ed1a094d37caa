/*
 * Keeps a process-wide registry of style providers keyed by name and a cache of bound data per
 * provider. onProvideStyle takes an element's ProviderInfo, looks up the registered provider and
 * hands it a callback; when the provider answers with a style name, the element changes style
 * using the cached data and the owning view is refreshed. onRefreshStyle re-runs that flow for the
 * BaseViews whose tags are listed. The cache must be filled through ProviderInfo.bindData before a
 * provider completes, or changeStyle receives null data.
 */
package com.baidu.baidumaps.mystique.base.style.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.baidumaps.mystique.report.MainThreadPoster;
import com.baidu.baidumaps.mystique.report.Preconditions;
import com.baidu.baidumaps.mystique.report.ViewFinder;
import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.layout.Element;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态样式 提供管理者，控制中心
 */
public class StyleProvider {

    /**
     * 存放 {provider name, provider handler}
     */
    private final Map<String, IStyleStateProvider> mStyleProvider = new HashMap<>();

    /**
     * 缓存所绑定的data数据
     */
    private final Map<String, JSONObject> mCachedData = new HashMap<>();

    private StyleProvider() {}

    public static StyleProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static final class Holder {

        private static final StyleProvider INSTANCE = new StyleProvider();
    }

    /**
     * 注册 style provider handle
     * @param providerName
     * @param styleProvider
     */
    public synchronized void registerClickHandler(@NonNull String providerName, @NonNull IStyleStateProvider styleProvider) {
        // Registering the same name again replaces the earlier provider.
        Preconditions.checkArgument(!TextUtils.isEmpty(providerName), "providerName is null in registerClickHandler");
        mStyleProvider.put(providerName, styleProvider);
    }

    /**
     * 取消注册style provider
     *
     * @param providerName providerName
     */
    public synchronized void unRegisterClickHandler(@NonNull String providerName) {
        Preconditions.checkArgument(!TextUtils.isEmpty(providerName), "providerName is null in unRegisterClickHandler");
        if (mStyleProvider == null) {
            return;
        }
        mStyleProvider.remove(providerName);
    }

    /**
     *  根据provider name 获取
     * @param providerName
     * @return
     */
    public synchronized IStyleStateProvider getProvider(@NonNull String providerName) {
        // Empty or null names give null, so callers treat them as unregistered.
        if (TextUtils.isEmpty(providerName)) {
            return null;
        }
        return mStyleProvider.get(providerName);
    }


    /**
     *  provide style 最外层接口，统一对外暴露
     * @param baseView
     * @param element
     */
    public static void onProvideStyle(final BaseView baseView, final Element element) {

        ProviderInfo providerInfo = element.getProviderInfo();
        if (providerInfo == null) {
            return;
        }

        // The provider is looked up when the posted task runs, not now, so a provider registered
        // between this call and the run is still found; with none registered the element keeps its
        // style.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                String providerName = providerInfo.getProviderName();
                IStyleStateProvider provider = StyleProvider.getInstance().getProvider(providerName);
                if (provider == null) {
                    return;
                }
                provider.onProvideStyleState(providerInfo, new IStyleProviderCallback() {
                    @Override
                    public void onProviderComplete(Context context, String styleName) {
                        try {
                            // If changeStyle throws, the exception is dropped and the refresh
                            // below is never posted.
                            element.changeStyle(context, styleName, StyleProvider.getInstance().getCachedData(providerName));
                            // 刷新页面
                            MainThreadPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    baseView.refresh();
                                }
                            });

                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    /**
     *  通知刷新 样式数据
     * @param view
     * @param refreshIdList
     */
    public static void onRefreshStyle(View view, List<String> refreshIdList) {
        // Each id is a view tag searched under the given view; tags that match nothing or match a
        // non-BaseView are skipped.
        for (String refreshId: refreshIdList) {
            View rootView = ViewFinder.findViewByTag(refreshId, view);
            if (rootView instanceof BaseView) {
                // 通知刷新数据
                ((BaseView)rootView).onProvideStyle();
            }
        }
    }

    /**
     * A later bind for the same provider name overwrites the earlier data.
     */
    public void cacheData(String providerName, JSONObject dataMapJson) {
        mCachedData.put(providerName, dataMapJson);
    }

    public JSONObject getCachedData(String providerName) {
        return mCachedData.get(providerName);
    }
}
