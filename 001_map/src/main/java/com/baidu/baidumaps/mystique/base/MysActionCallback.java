package com.baidu.baidumaps.mystique.base;

/**
 * 处理拦截业务的回调
 */
public class MysActionCallback {
    /**
     * 点击时判断是否需要进行拦截
     *
     * @param type    action type类型
     * @param value   action value类型
     * @param logData action 附带的log参数信息
     */
    public void onClicked(String type, String value, String logData) {
    }
}
