/*
 * Receives the result of one task picture upload for a TrackUploader. Success passes the picture's
 * full remote key plus CRLF to onPicUploaded(), and a duplicate advances without a record.
 * Failures raise the owner's shared picFailCount; the third ends the run, otherwise PicRetryTask
 * resends the same file after one second.
 */
package map.android.baidu.lutao.bean;

import android.os.Handler;

import map.android.baidu.lutao.api2.BosUploader;
import map.android.baidu.lutao.utils.LogUtils2;

class PicUploadListener implements BosUploader.UploadListener {
    final TrackUploader owner;
    final String remotePath;
    final String localPath;
    final String picName;

    PicUploadListener(TrackUploader trackUploader, String remotePath, String localPath, String picName) {
        this.owner = trackUploader;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.picName = picName;
    }

    @Override
    public void onSuccess() {
        this.owner.onPicUploaded(BosUploader.getInstance().picDirPrefix + this.remotePath + "\r\n");
    }

    @Override
    public void onDuplicate() {
        this.owner.onPicUploaded(null);
    }

    @Override
    public void fail() {
        LogUtils2.logWithTimestamp("uploadPicDirect fail" + this.remotePath);
        this.owner.picFailCount++;
        if (this.owner.picFailCount >= 3) {
            this.owner.callback.fail();
            return;
        }
        new Handler().postDelayed(new PicRetryTask(this), 1000);
    }
}
