/*
 * Holds one element's click and show logging setup. parse reads the "act" and "param" templates
 * from the "click" and "show" objects, bindLogData resolves each non-empty template against a data
 * object into the public fields, and clone copies both the templates and the resolved values.
 * parse must run before bindLogData, or every template is still null and binding fills nothing.
 */
package com.baidu.baidumaps.mystique.base.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.baidumaps.mystique.data.TemplateResolver;
import com.baidu.baidumaps.mystique.report.ExceptionLogger;

import org.json.JSONObject;

/**
 * 最终填入Element，每个Element对应一份LogData
 */
public class LogData {
    /**
     * Templates read by parse; they stay private so that only bindLogData turns them into the
     * public resolved values.
     */
    private String clickActMap;
    private String clickParamsMap;
    private String showActMap;
    private String showParamsMap;

    /**
     * Resolved values; each stays null until bindLogData finds a non-empty template for it.
     */
    public String clickAct;
    public String clickParams;
    public String showAct;
    public String showParams;

    public void parse(JSONObject jsonObject) {
        // A null config leaves every template null, so later binds change nothing.
        if (jsonObject == null) {
            return;
        }
        // If "click" is not an object, getJSONObject throws, the exception is logged and the
        // "show" block is never reached, so one bad entry loses both.
        try {
            if (jsonObject.has("click")) {
                JSONObject click = jsonObject.getJSONObject("click");
                // optString gives an empty string for a missing key, which bindLogData then skips.
                clickActMap = click.optString("act");
                clickParamsMap = click.optString("param");
            }
            if (jsonObject.has("show")) {
                JSONObject show = jsonObject.getJSONObject("show");
                showActMap = show.optString("act");
                showParamsMap = show.optString("param");
            }
        } catch (Exception e) {
            ExceptionLogger.getInstance().logException(e);
        }
    }

    public void bindLogData(JSONObject jsonObject) {

        // Empty templates are skipped, so a field keeps any value it had from an earlier bind or
        // from a clone.
        if (!TextUtils.isEmpty(clickActMap)) {
            clickAct = TemplateResolver.resolveTemplate(clickActMap, jsonObject);
        }
        if (!TextUtils.isEmpty(clickParamsMap)) {
            clickParams = TemplateResolver.resolveTemplate(clickParamsMap, jsonObject);
        }

        if (!TextUtils.isEmpty(showActMap)) {
            showAct = TemplateResolver.resolveTemplate(showActMap, jsonObject);
        }

        if (!TextUtils.isEmpty(showParamsMap)) {
            showParams = TemplateResolver.resolveTemplate(showParamsMap, jsonObject);
        }

    }

    @NonNull
    @Override
    public LogData clone() {
        LogData clone = new LogData();
        clone.clickActMap = clickActMap;
        clone.clickAct = clickAct;
        clone.clickParams = clickParams;
        clone.clickParamsMap = clickParamsMap;

        clone.showActMap = showActMap;
        clone.showAct = showAct;
        clone.showParamsMap = showParamsMap;
        clone.showParams = showParams;

        /* 注意：新添加的成员一定要克隆完整 */
        return clone;
    }
}
