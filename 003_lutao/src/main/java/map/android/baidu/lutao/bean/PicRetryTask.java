/*
 * Runs one second after a failed task picture upload and resends the same local file through
 * uploadPicDirect().
 */
package map.android.baidu.lutao.bean;

class PicRetryTask implements Runnable {
    final PicUploadListener listener;

    PicRetryTask(PicUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.uploadPicDirect(this.listener.localPath, this.listener.picName);
    }
}
