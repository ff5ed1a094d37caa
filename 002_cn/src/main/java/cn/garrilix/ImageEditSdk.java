/*
 * The photo editor's entry for whoever starts it (the picker): it keeps the start data the editor
 * reads, opens the editor page, and hands the editor's result to the caller's callback. The first
 * start also sets up what the editor's helpers need (settings, screen size, crash restart).
 */
package cn.garrilix;

import android.content.Context;
import android.os.Bundle;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.CrashRestart;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.utils.DisplayUtils;
import cn.garrilix.motu.utils.SettingUtil;
import cn.garrilix.motu.utils.statistics.ImageEditStatisticsListener;
import cn.garrilix.motu.utils.statistics.ImageEditStatisticsProxy;

public class ImageEditSdk {

    /** What the editor opens and how. */
    public static class StartData {
        public String originImgPath;
        public String source;
        /** "filter", "crop" or "mosaic" opens that tool at once; empty opens the menu. */
        public String selectedFunction;
        public String animationStyle;
        /** Save the edited picture to a file; otherwise the result carries it as Base64. */
        public boolean isSave;
        /** Handed on to the editor page (and back from it) untouched. */
        public String detailData;
    }

    /** What the editor gives back. */
    public static class ResultData {
        public String outputImagePath;
        public String bitmapStr;
    }

    public interface ImageEditCallback {
        void onResult(int resultCode, ResultData data);
    }

    private static ImageEditSdk sInstance;

    private StartData mStartData;
    private ImageEditCallback mUgcCallback;

    public static synchronized ImageEditSdk getInstance() {
        if (sInstance == null) {
            sInstance = new ImageEditSdk();
        }
        return sInstance;
    }

    /** Forgets the start data and the callback; the next start begins afresh. */
    public static synchronized void release() {
        sInstance = null;
    }

    public StartData getStartData() {
        return mStartData;
    }

    public void setImageEditStatisticsListener(ImageEditStatisticsListener listener) {
        ImageEditStatisticsProxy.setImageEditStatisticsListener(listener);
    }

    /**
     * Keeps data for the editor. A caller with a callback (the picker) opens the editor page; the
     * editor itself calls with none when another picture is chosen in it, which only changes what
     * it edits and keeps the caller's callback.
     */
    public void startEditActivity(StartData data, ImageEditCallback callback) {
        mStartData = data;
        if (callback == null) {
            return;
        }
        mUgcCallback = callback;
        Context context = PhotoAPIProxy.getBaseActivity();
        SettingUtil.init(context);
        DisplayUtils.init(context);
        CrashRestart.setContext(context);
        Bundle args = new Bundle();
        if (data.detailData != null) {
            args.putString("detailData", data.detailData);
        }
        PhotoAPIProxy.navigateTo(PhotoWonder.class.getName(), PhotoAPIProxy.getComId(), "photowonder", args);
    }

    public void setResult(int resultCode, ResultData data) {
        if (mUgcCallback != null) {
            mUgcCallback.onResult(resultCode, data);
        }
    }

    public void clearUgcCallback() {
        mUgcCallback = null;
    }
}
