/*
 * Wraps a home-page response: an error code and message, plus a Data block holding base info, the
 * active tab key, first-level tabs, right-bar entries and operating entries. It has no parsing
 * constructor, so its fields are bound only through their @SerializedName keys.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 校园首页url返回数据Model类
 */
public class HomeMainDataInfo implements Serializable, INoProGuard {
    @SerializedName("errno")
    public int errorCode;
    @SerializedName("errstr")
    public String errorMsg;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable, INoProGuard {
        @SerializedName("base")
        public HomeBaseInfo baseInfo;
        @SerializedName("activetab")
        public String activeTab;
        @SerializedName("tablist")
        public List<FirstTabModel> firstTabModelList;
        @SerializedName("funcbar")
        public List<RightBarEntry> rightBarList;
        @SerializedName("yunying")
        public List<OperateEntry> operateEntryList;
    }
}
