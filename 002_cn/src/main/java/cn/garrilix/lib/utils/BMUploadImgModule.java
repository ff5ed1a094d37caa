/*
 * Compresses a picture given by URI, uploads the compressed file, and wraps the server answer with
 * the image's Base64 text into a JSON result. showAndUploadPic builds a task whose startTask
 * compresses through getCompressedUri and compressBitmap, sends the file through BMRequest, and
 * fills the result from the response handler via buildCallbackResult. Each task keeps its own
 * sequence number, original URI and model, so uploads on several threads don't mix them.
 */
package cn.garrilix.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.common.sensor.BMSensorManager;
import com.baidu.mapframework.commonlib.network.handler.JsonHttpResponseHandler;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.runtime.http.HttpProxy;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.platform.comapi.util.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import luban.src.main.java.top.zibin.luban.Luban;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class BMUploadImgModule {
    private static String mSrc;

    /**
     * Form field name under which the compressed file is sent.
     */
    private static String mDataKey = "pic";
    private static final String mUrl = "https://content.map.baidu.com/mapsearch/util/addpic";
    /**
     * Upper bounds in pixels that are handed to Luban as the maximum height and width.
     */
    private static int mMaxH = 800;
    private static int mMaxW = 800;
    /**
     * Stays false within this class, so buildCallbackResult writes camera 0 rather than a sensor
     * angle.
     */
    private static boolean isFromCamrea = false;

    /**
     * Returns an empty object when compression fails and null when no file path came back.
     * Otherwise it returns whatever the upload handler has stored by the time startTask returns.
     */
    public static JSONObject showAndUploadPic(Uri path1, int pic_seq, final String originalUri) {
        GetCompressBitmapUriTask task = new GetCompressBitmapUriTask(pic_seq, originalUri);
        JSONObject retJSON = task.startTask(path1);
        return retJSON;
    }

    /**
     * 构建上传照片后的返回结果
     *
     * @param picSeq
     * @param postResult
     * @return
     */
    private static JSONObject buildCallbackResult(int status, int picSeq, JSONObject postResult, BitmapModel model) {
        if (model == null) {
            return null;
        }
        // An empty originalUri leaves this null, and putting null into pathJson removes the
        // filePath key, so file_params ends up empty.
        Uri mExifPath = null;
        if (!TextUtils.isEmpty(model.originalUri)) {
            mExifPath = (Uri.parse(model.originalUri));
        }
        JSONObject json = new JSONObject();
        try {
            if (isFromCamrea) {
                json.put("photo_direction", BMSensorManager.getInstance().getAngle());
            } else {
                json.put("camera", 0);
            }
            if (postResult != null) {
                json.put("post_result", postResult);
            }
            // mBase64Result is null when the compressed file could not be decoded, and the key is
            // then absent.
            json.put("imgBase64", model.mBase64Result);

            JSONObject pathJson = new JSONObject();
            pathJson.put("filePath", mExifPath);

            json.put("file_params", pathJson);
            json.put("pic_seq", picSeq);
            // The status is written as a string: "0" from onSuccess, "-1" from onFailure.
            json.put("status", Integer.toString(status));
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned.
            MLog.e("TAG", "callbackResult", e);
        }
        return json;
    }

    private static BitmapModel getCompressedUri(Uri uri) {
        if (uri == null) return null;
        if (uri == null) return null;
        // Any exception from compression is logged and becomes null, which startTask turns into an
        // empty JSON object.
        try {
            return compressBitmap(uri, mMaxH, mMaxW);
        } catch (Exception e) {
            MLog.d("TAG", new String[]{"getCompressedUri", e.getMessage()});

        }
        return null;
    }

    private static BitmapModel compressBitmap(Uri uri, int expectHeight,
                                              int expectWidth) {
        // Stays empty if Luban throws or returns an empty list, so decodeFile yields no bitmap and
        // the model carries null path and Base64.
        String filePath = "";
        try {
            List<File> list = Luban.with(PhotoAPIProxy.getBaseActivity()
                    .getApplication()).load(uri).setMaxHeight(expectHeight)
                    .setMaxWidth(expectWidth).get();
            // Only the first compressed file is used, since one URI is loaded.
            filePath = list.get(0).getAbsolutePath();
        } catch (Exception e) {
        }

        Bitmap b = BitmapFactory.decodeFile(filePath);
        // A model is returned even when decoding fails, so startTask checks path rather than the
        // model for success.
        BitmapModel mode = new BitmapModel();
        if (b != null) {

            String result = Luban.base64(b);

            mode.mBase64Result = result;
            mode.path = filePath;

        }

        return mode;
    }

    private static class GetCompressBitmapUriTask {
        /**
         * The constructor writes these and startTask reads them.
         */
        private BitmapModel model;
        private String mOriPath;
        private int picSeqIndex;

        public GetCompressBitmapUriTask(int pic_seq, final String originalUri) {
            picSeqIndex = pic_seq;
            mOriPath = originalUri;
        }

        protected JSONObject startTask(Uri uri) {

            model = getCompressedUri(uri);
            if (model == null) {
                return new JSONObject();
            }
            model.originalUri = mOriPath;
            if (!TextUtils.isEmpty(model.path)) {
                HashMap<String, File> paremetersStream = new HashMap<>();
                paremetersStream.put(mDataKey, new File(model.path));
                // A one-element array lets the anonymous handler store its result where this
                // method can read it.
                final JSONObject[] response = {null};
                final CountDownLatch done = new CountDownLatch(1);
                BMRequest verifyRequest = HttpProxy.getDefault().create(BMRequest.class);
                HashMap<String, String> map = new HashMap<>();
                // The text params map is empty, so the file is the only payload.
                verifyRequest.uploadPic(true, mUrl, map, paremetersStream, new JsonHttpResponseHandler(Module.UPLOAD_PIC_MODULE, ScheduleConfig.forData()) {
                    @Override
                    public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject errorResponse) {
                        // Failure reports status -1 with the error body, even when that body is
                        // null.
                        response[0] = buildCallbackResult(-1, picSeqIndex, errorResponse, model);
                        done.countDown();
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, JSONObject response1) {
                        // A null success body leaves the slot unchanged.
                        if (response1 != null) {
                            response[0] = buildCallbackResult(0, picSeqIndex, response1, model);
                        }
                        done.countDown();
                    }
                });
                // Waits for a handler callback, then returns the slot it filled.
                try {
                    done.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return response[0];
            }
            // Reached when compression produced no file path.
            return null;
        }
    }

    /**
     * Carries the compressed file path, its Base64 text and the caller's original URI between the
     * steps.
     */
    private static class BitmapModel {
        String mBase64Result;
        String path;
        String originalUri;
    }
}
