/*
 * Reports a show event for an element after its view is created. The callback and non-empty
 * showAct are checked at once, but the visibility check and the onCreated call happen later, when
 * the task posted through MainThreadPoster runs, so a view hidden by then reports nothing.
 */
package com.baidu.baidumaps.mystique.base.log;

import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.mystique.base.layout.Element;
import com.baidu.baidumaps.mystique.report.MainThreadPoster;

public class LogHelper {

    public static void onCreateLog(final View view, final Element element, final MystiqueLogCallback logCallback) {
        // Without a callback or a showAct nothing is posted.
        if (element.getLogData() != null && !TextUtils.isEmpty(element.getLogData().showAct)
                && logCallback != null) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    // 根据可见性，判断该节点是否需要上传该次的show
                    if (view.getVisibility() == View.VISIBLE) {
                        logCallback.onCreated(element.id, element.getLogData().showAct, element.getLogData().showParams);
                    }
                }
            });
        }
    }
}
