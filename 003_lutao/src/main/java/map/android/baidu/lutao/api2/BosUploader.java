/*
 * Uploads local files to Baidu Object Storage through one shared BosClient built from temporary
 * session credentials fetched with LutaoApi.getBosInfo. Every upload first calls prepareClient,
 * which reuses the client until expireTime passes and otherwise fetches credentials plus the pic
 * and geo bucket names and prefixes. The put then runs on an IO thread, and the outcome reaches an
 * UploadListener on the main thread. Client, buckets, prefixes and expiry are instance state
 * shared by all calls, and reset clears them so the next prepareClient fetches again.
 */
package map.android.baidu.lutao.api2;

import android.util.Log;

import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.ObjectMetadata;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.utils.FileUtils2;
import map.android.baidu.lutao.utils.ObservableUtils;

import org.json.JSONObject;

public class BosUploader {

    /**
     * Created on the first getInstance call; the constructor is private, so callers get the object
     * only through getInstance.
     */
    private static volatile BosUploader instance = null;

    /**
     * Null means no usable client, and prepareClient then fetches new credentials before any put.
     */
    private BosClient bosClient;

    private String picBucket = "";

    /**
     * Prepended to the caller's path to form the object key in picBucket; filled from the pic
     * entry of bucketList.
     */
    public String picDirPrefix = "";

    public String geoBucket = "";

    public String geoDirPrefix = "";

    /**
     * Absolute expiry in epoch milliseconds from millisecondTimeStamp; reset sets it to 0, so the
     * current time is always past it and the next prepareClient fetches again.
     */
    private long expireTime;

    public static BosUploader getInstance() {
        if (instance == null) {
            synchronized (BosUploader.class) {
                if (instance == null) {
                    instance = new BosUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the image/jpeg content-type metadata built just before each picture put.
     */
    ObjectMetadata metadata;

    /**
     * Returns today's date as six digits, two each for year, month and day, in the default time
     * zone; uploadLog uses it as a per-day folder in log keys.
     */
    private String formatDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd");
        return simpleDateFormat.format(date);
    }

    private BosUploader() {
    }

    /**
     * Called when fetching credentials fails and when an upload fails after expiry.
     */
    public void reset() {
        bosClient = null;
        picBucket = "";
        picDirPrefix = "";
        geoBucket = "";
        geoDirPrefix = "";
        expireTime = 0;
    }

    /**
     * Calls callback.onSuccess once a client is ready, either at once from the cache or after the
     * asynchronous getBosInfo response, and callback.fail otherwise.
     */
    public void prepareClient(final UploadCallback callback) {
        // Drops the cached client once its expiry has passed so a fresh one is fetched below.
        if (System.currentTimeMillis() > expireTime) {
            bosClient = null;
        }
        if (bosClient != null) {
            // Cached path: onSuccess runs synchronously on the caller's thread.
            callback.onSuccess();
        } else {
            LutaoApi.getInstance().getBosInfo(new JsonCallback() {
                @Override
                public void onResponse(int statusCode, JSONObject json) {
                    try {
                        Log.e("getBosClient", "response code: " + json.optInt("code"));
                        // getInt throws when code is missing, which lands in the catch and resets.
                        int code = json.getInt("code");
                        JSONObject data = json.optJSONObject("data");
                        // A nonzero code or missing data fails without reset, since no state has
                        // been changed yet at this point.
                        if (code != 0 || data == null) {
                            callback.fail();
                            return;
                        }
                        String accessKeyId = data.getString("a");
                        String secretAccessKey = data.getString("s");
                        String sessionToken = data.getString("st");
                        // Set before the remaining reads; if a later read throws, the catch zeroes
                        // it again.
                        expireTime = data.getLong("millisecondTimeStamp");

                        BosClientConfiguration config = new BosClientConfiguration();
                        // The values under keys a, s and st become the session credentials for
                        // every put made by this client.
                        config.setCredentials(new DefaultBceSessionCredentials(accessKeyId, secretAccessKey, sessionToken));
                        config.setEndpoint(data.optString("endpoint", "su.bcebos.com"));
                        bosClient = new BosClient(config);

                        // A missing key from here on throws into the catch, which also discards
                        // the client already built above, so no half-filled state is left behind.
                        JSONObject bucketList = data.getJSONObject("bucketList");
                        JSONObject pic = bucketList.getJSONObject("pic");
                        picBucket = pic.getString("bucket");
                        picDirPrefix = pic.getString("dirPrefix");
                        JSONObject geo = bucketList.getJSONObject("geo");
                        geoBucket = geo.getString("bucket");
                        geoDirPrefix = geo.getString("dirPrefix");
                        callback.onSuccess();
                    } catch (Exception e) {
                        reset();
                        callback.fail();
                    }
                }

                @Override
                public void onError(int statusCode, JSONObject json) {
                    reset();
                    callback.fail();
                }
            });
        }
    }

    /**
     * Puts file under path in the bucket chosen by type. Example: type 2 with path t.dat stores
     * the object at geoDirPrefix + t.dat in geoBucket.
     */
    public void upload(final int type, final String path, final File file, final UploadListener listener) {
        prepareClient(new UploadCallback() {
            @Override
            public void onSuccess() {
                // result: 1 uploaded, 2 object exists and may not be modified, 0 failed
                ObservableUtils.fromValueSupplier(()->{
                            int result = 1;
                            try {
                                // Only type 1 uses the pic bucket and image/jpeg content type;
                                // types 0, 2, 3, 4 and 5 used by the helpers below all go to the
                                // geo bucket.
                                if (type == 1) {
                                    metadata = new ObjectMetadata();
                                    metadata.setContentType("image/jpeg");
                                    bosClient.putObject(picBucket, picDirPrefix + path, file, metadata);
                                } else {
                                    bosClient.putObject(geoBucket, geoDirPrefix + path, file);
                                }
                            } catch(BceServiceException ex) {
                                // A 403 with NotAllowModify means the key already exists and
                                // cannot be overwritten, reported as a duplicate; any other
                                // service error counts as failure.
                                if (ex.getStatusCode() == 403 && ex.getErrorCode().equals("NotAllowModify")) {
                                    result = 2;
                                } else {
                                    result = 0;
                                }
                            } catch(Exception ex) {
                                Log.e("uploadFile", String.valueOf(ex.getMessage()));
                                result = 0;
                            }
                            return result;
                        })
                        .subscribeOn(Schedulers.getIoScheduler())
                        .observeOn(Schedulers.getMainScheduler())
                        .subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onSubscribe() {
                            }

                            @Override
                            public void onNext(Integer value) {
                                // Runs on the main thread because of observeOn.
                                if (value == 1) {
                                    listener.onSuccess();
                                } else if (value == 2) {
                                    listener.onDuplicate();
                                } else {
                                    // A failure after expiry clears the client so the next upload
                                    // fetches new credentials; a failure before expiry keeps the
                                    // cached client.
                                    if (System.currentTimeMillis() > expireTime) {
                                        reset();
                                    }
                                    listener.fail();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }

            @Override
            public void fail() {
                // Credentials could not be fetched, so no put is attempted.
                Log.e("uploadFile", "getBosClient fail");
                listener.fail();
            }
        });

    }


    /**
     * Same as upload with type 1, but any exception counts as failure, so an existing object is
     * reported through fail and never through onDuplicate.
     */
    public void uploadImage(final String path, final File file, final UploadListener listener) {

        prepareClient(new UploadCallback() {
            @Override
            public void onSuccess() {
                ObservableUtils.fromValueSupplier(()->{
                    boolean result = false;
                    try {
                        metadata = new ObjectMetadata();
                        metadata.setContentType("image/jpeg");
                        bosClient.putObject(picBucket, picDirPrefix + path, file, metadata);
                        result = true;
                    } catch (Exception ex) {

                    }
                    return result;
                }).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe() {
                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            listener.onSuccess();
                        } else {
                            if (System.currentTimeMillis() > expireTime) {
                                reset();
                            }
                            listener.fail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }

            @Override
            public void fail() {
                Log.e("uploadFile", "getBosClient fail");
                listener.fail();
            }
        });

    }

    public void uploadLog(final UploadListener listener) {
        // Without a region nothing is sent and listener is never called.
        if (AppConfig.getInstance().getRegion() == null) {
            return;
        }
        // With no log file nothing is uploaded and listener is not called.
        File file = FileUtils2.getLogFile();
        if (file != null) {
            // Key is regionId/yyMMdd/millis_log.txt, and type 5 sends it to the geo bucket.
            upload(5, AppConfig.getInstance().getRegion().getUserId() + "/" + formatDate() + "/" + System.currentTimeMillis() + "_log.txt", file, listener);
        }
    }

    public void uploadPicture(String path, File file, UploadListener listener) {
        upload(1, path, file, listener);
    }

    public void uploadTrack(String path, File file, UploadListener listener) {
        upload(2, path, file, listener);
    }

    public void uploadExtra(String path, File file, UploadListener listener) {
        upload(4, path, file, listener);
    }

    public void uploadCollection(String path, File file, UploadListener listener) {
        upload(3, path, file, listener);
    }

    public void uploadData(String path, File file, UploadListener listener) {
        upload(0, path, file, listener);
    }

    /**
     * The list of a track's uploaded folders, under its file name in the geo bucket.
     */
    public void uploadDoneList(String path, File file, UploadListener listener) {
        upload(6, path, file, listener);
    }

    /**
     * upload and uploadImage call one of these per attempt; onDuplicate comes only from upload.
     */
    public interface UploadListener {
        void onSuccess();

        void onDuplicate();

        void fail();
    }

    /**
     * Tells prepareClient's caller whether a client is ready.
     */
    public interface UploadCallback {
        void onSuccess();

        void fail();
    }
}
