/*
 * Shares a title image as a screenshot share after first checking the network. The image at picUrl
 * is downloaded asynchronously into a temporary file in the app cache, named after uid; on success
 * it is renamed to its final name and that path goes to SchoolShareTools, and on failure a toast
 * is shown. Both paths come from the constructor's uid, so each uid maps to one cached image.
 */
package map.android.baidu.school.controller;

import android.os.Bundle;

import com.baidu.mapframework.commonlib.network.BMRetrofit;
import com.baidu.mapframework.commonlib.network.handler.FileAsyncHttpResponseHandler;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.io.File;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.util.SchoolShareTools;

import okhttp3.Headers;

public class TitleShareController {

    String picUrl = "";
    String uid = "";

    public TitleShareController(String picUrl, String uid) {
        this.picUrl = picUrl;
        this.uid = uid;
    }

    public void doShare() {
        if (!NetworkUtil.isNetworkAvailable(BaseComAPIManage.getInstance().getContext())) {
            MToast.show("网络不可用，请检查后重试");
            return;
        }
        doImgShare();
    }

    public void doImgShare() {

      SchoolShareTools shareTools = new SchoolShareTools();

        // Downloading into the .tmp file and renaming only on success means the final .png path is
        // never handed over with a partial download.
        File imgFile = new File(getSavedPath());
        File tmpFile = new File(getTempPath());
        new BMRetrofit().setTimeout(10000).build().getRequest(picUrl, null, null, new FileAsyncHttpResponseHandler(Module.TRACK_MODULE, ScheduleConfig.forData(), tmpFile) {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable, File file) {
                MToast.show("分享图片下载失败,请稍后重试");
            }

            @Override
            public void onSuccess(int i, Headers headers, File file) {
                // The path shared below is imgFile's, so sharing depends on the rename having
                // moved the download to that name.
                tmpFile.renameTo(imgFile);
                Bundle param = new Bundle();
                param.putString("screen_shot_url", imgFile.getPath());
                param.putString("share_action_source", "screen_shot");
                shareTools.doShare(param);
            }
        });
    }

    /**
     * Both paths sit in the cache directory under schoolmap and differ only by the .tmp suffix.
     */
    private String getSavedPath() {
        return BaseComAPIManage.getInstance().getContext().getCacheDir() + "/schoolmap/" + uid + ".png";
    }

    private String getTempPath() {
        return BaseComAPIManage.getInstance().getContext().getCacheDir() + "/schoolmap/" + uid + ".png.tmp";
    }

}
