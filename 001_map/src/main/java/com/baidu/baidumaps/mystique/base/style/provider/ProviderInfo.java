/*
 * Models one style provider entry: parseProviderData reads the provider name and a raw data
 * template from JSON, and bindData later resolves that template against live data and stores the
 * same data in the StyleProvider singleton under the provider name, where the provider's
 * completion callback reads it back.
 */
package com.baidu.baidumaps.mystique.base.style.provider;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import org.json.JSONObject;

/**
 * 样式 提供者模型
 */
public class ProviderInfo {

    /**
     * 样式提供者 provider name
     */
    private String providerName;

    /**
     * 数据 json string
     */
    private String dataMap;

    /**
     * 解析之后的数据
     */
    private String data;

    /**
     * 解析provider的jsonObject数据结构
     * @param jsonObject
     * @return
     */
    public static ProviderInfo parseProviderData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Any failure, such as a missing "provider" or "data" key, yields null rather than a
        // half-filled object.
        try {
            ProviderInfo providerInfo = new ProviderInfo();
            providerInfo.providerName = jsonObject.getString("provider");
            providerInfo.dataMap = jsonObject.getString("data");
            return providerInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public String getProviderName() {
        return providerName;
    }

    public String getData() {
        return data;
    }


    /**
     * 绑定数据，解析data运算符，缓存包含数据结构的jsonObject
     * @param dataMapJson
     */
    public void bindData(JSONObject dataMapJson) {

        // 解析data运算符
        data = TemplateResolver.resolveTemplate(dataMap, dataMapJson);

        // cache data
        StyleProvider.getInstance().cacheData(providerName, dataMapJson);
    }
}
