/*
 * Runs one second after a failed task picture upload and resends the same local file through
 * uploadPicDirect().
 */
package map.android.baidu.lutao.bean;

class PicRetryTask implements Runnable {
    final PicUploadListener listener;

    PicRetryTask(PicUploadListener listenerVar) {
        this.listener = listenerVar;
    }

    @Override
    public void run() {
        PicUploadListener listenerVar = this.listener;
        listenerVar.owner.uploadPicDirect(listenerVar.localPath, listenerVar.picName);
    }
}
