/*
 * Uploads feedback images to BOS one at a time and submits feedback text through LutaoApi.
 * uploadAll starts a chain at index 0 with a fresh URL list. Each finished upload appends its
 * public URL and starts the next index, until the list is as long as paths and success receives
 * it. submitFeedback joins a list of strings with commas and sends it along with the content.
 */
package map.android.baidu.lutao.e.facade;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import map.android.baidu.lutao.api2.BosUploader;
import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class FeedbackApi extends BaseHandler {
    /**
     * Joins the elements' string values with the separator and leaves no trailing separator; a
     * null or empty list gives "", and [a, b, c] with ',' gives a,b,c.
     */
    public static <T> String join(List<T> list, char separator) {
        if (list == null || list.size() == 0) {
            return "";
        }
        final int size = list.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size - 1; ++i) {
            stringBuilder.append(list.get(i).toString());
            stringBuilder.append(separator);
        }
        stringBuilder.append(list.get(list.size() - 1));
        return stringBuilder.toString();
    }

    public void uploadImages(int index,List<String> paths,List<String> urls,UploadCallback callback){
        File file = new File(paths.get(index));
        if(!file.exists()){
            callback.fail();
            return;
        }
        // A random UUID under feedback/ gives each upload its own object key.
        String objectKey = "feedback/" + UUID.randomUUID().toString() + ".jpg";
        BosUploader.getInstance().uploadImage(objectKey, file, new BosUploader.UploadListener() {
            @Override
            public void onSuccess() {
                urls.add(BosUploader.getInstance().picDirPrefix + objectKey);
                if(urls.size()==paths.size()){
                    callback.success(urls);
                }else{
                    uploadImages(index+1,paths,urls,callback);
                }
            }

            @Override
            public void onDuplicate() {
                urls.add(BosUploader.getInstance().picDirPrefix + objectKey);
                if(urls.size()==paths.size()){
                    callback.success(urls);
                }else{
                    uploadImages(index+1,paths,urls,callback);
                }
            }
            @Override
            public void fail() {
                // A failure ends the chain, and the URLs gathered so far are not reported.
                callback.fail();
            }

        });
    }
    public void uploadAll( List<String> paths,UploadCallback callback){
        // paths must hold at least one entry, since index 0 is read before any size check.
        List<String> urls = new ArrayList<>();
        uploadImages(0,paths,urls,callback);
    }
    public void submitFeedback(String content,List<String> arr,JsonCallback callback){
        LutaoApi.getInstance().submitFeedback(content,join(arr,','),callback);
    }
    public interface UploadCallback {
        void success(List<String> urls);

        void fail();
    }
}
