/*
 * Shared front end for a camera that turns shoot requests into photos taken from live preview
 * frames. Callers queue a PhotoCallback with shoot or shootWithTimeout. It waits in
 * pendingCallbacks, guarded by lock, while a timeout runnable on mainHandler stands ready to fail
 * it if no frame arrives in time. The subclass opens the camera on a dedicated camera thread,
 * starts and stops preview as a TextureView surface appears or a preview is swapped, and drains
 * pendingCallbacks when a frame arrives. init must run before previews or shots are used, and
 * deinit fails every pending request before releasing the camera and ending the thread.
 */
package map.android.baidu.lutao.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.view.TextureView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import map.android.baidu.lutao.camera.control.CameraHandlerThread;
import map.android.baidu.lutao.camera.view.CameraIndoorPreview;
import map.android.baidu.lutao.camera.view.CameraPreview;
import map.android.baidu.lutao.utils.LogUtils2;

public abstract class CameraController {

    /**
     * Reported to photo callbacks when no executor is set for JPEG conversion, or when it has been
     * shut down.
     */
    static class ConvertExecutorServiceUnavailableException extends Exception {
        ConvertExecutorServiceUnavailableException(String message) {
            super(message);
        }
    }

    static class TooManyPreviewBuffersException extends Exception {
    }

    /**
     * 获取 自身实例 的
     * 单例引用
     */
    public static CameraController getInstance() {
        // Created lazily on the first call, and both SDK branches build a Camera1Controller.
        if (instance == null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                instance = new Camera1Controller();
            } else {
                instance = new Camera1Controller();
            }
        }
        return instance;
    }

    public void setConvertExecutor(ThreadPoolExecutor convertExecutor) {
        this.convertExecutor = convertExecutor;
    }
    /**
     * Executor that encodes frames to JPEG; when it is null or shut down, a frame that has pending
     * requests fails them all instead.
     */
    protected ThreadPoolExecutor convertExecutor;

    /**
     * Carries no data; the same instance goes to onFrameReceived and onPhotoTaken for one frame,
     * so callers can match the two.
     */
    public static class FrameInfo {
    }

    public interface PhotoCallback {
        void onFrameReceived(FrameInfo frameInfo);

        void onPhotoTaken(byte[] data, FrameInfo frameInfo);

        void onPhotoError(Throwable e);
    }

    public interface StateCallback {
        void onStateChanged(boolean ready);
        /**
         * Invoked when 3 or more shoot requests are still pending after a timeout.
         */
        void onReady();
        void onError(Throwable e);
    }

    /**
     * 获取一次拍照的结果
     * 调用 shootWithTimeout(callback, 10000)
     *
     * @param callback 拍照结果获取时执行的 回调
     */
    public final void shoot(PhotoCallback callback) {
        shootWithTimeout(callback, 10 * 1000);
    }

    /**
     * 获取一次拍照的结果，
     * 在 `timeout` 毫秒 后仍未获取则回调超时错误。
     *
     * @param callback 拍照结果获取时执行的 回调
     */
    public final void shootWithTimeout(final PhotoCallback callback, long timeout) {
        // Fires on mainHandler if no frame claimed the callback first. It drops the callback from
        // both collections under lock and notifies stateCallback.onReady when three or more
        // requests are still waiting. It then reports a FrameTimeoutException giving the ms since
        // the last preview frame and since the last frame that served requests; e.g. now 10500 and
        // lastPreviewTime 10400 give "lastPreview: 100ms".
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                int pendingCount;
                synchronized (lock) {
                    // List.remove drops only the first occurrence, so a callback queued twice
                    // leaves one copy behind.
                    pendingCallbacks.remove(callback);
                    pendingTimeouts.remove(callback);
                    pendingCount = pendingCallbacks.size();
                }
                LogUtils2.logWithTimestamp("\u62cd\u7167\u8d85\u65f6\uff1a " + pendingCount);
                if (pendingCount >= 3 && stateCallback != null) {
                    stateCallback.onReady();
                }
                long now = System.currentTimeMillis();
                callback.onPhotoError(new FrameTimeoutException(
                        "lastPreview: " + (now - lastPreviewTime)
                                + "ms, lastShootPreview: " + (now - lastShootPreviewTime)));
                // lastTimeoutTime is refreshed at most once a minute: a timeout within 60000 ms of
                // the recorded time leaves it unchanged.
                if (System.currentTimeMillis() - lastTimeoutTime < 60 * 1000) {
                    return;
                } else {
                    lastTimeoutTime = System.currentTimeMillis();
                }
            }
        };
        // A callback requested again before it resolves has its old timeout cancelled and
        // replaced, so only the newest deadline applies, though it is added to pendingCallbacks a
        // second time.
        synchronized (lock) {
            Runnable r = pendingTimeouts.remove(callback);
            if (r != null) {
                mainHandler.removeCallbacks(r);
            }
            pendingTimeouts.put(callback, timeoutRunnable);
        }
        mainHandler.postDelayed(timeoutRunnable, timeout);
        synchronized (lock) {
            pendingCallbacks.add(callback);
        }
        onShootRequested();
    }

    private static CameraController instance;

    /**
     * new Handler() binds to the Looper of the thread constructing the controller, so the first
     * getInstance call must come from a thread with a Looper, and timeouts run on that thread.
     */
    final Handler mainHandler = new Handler();

    protected CameraPreview preview;

    private StateCallback stateCallback;
    /**
     * Both sizes must be positive, checked before any thread starts. The camera thread is started
     * before openCamera because the subclass posts its work to that thread's handler; width and
     * height are the requested preview size, not necessarily the one chosen.
     */
    public final void init(Context context, int width, int height, StateCallback stateCallback) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("`photoWidth` and `photoWidth` should be positive.");
        }
        cameraThread = new CameraHandlerThread("camera");
        cameraThread.start();
        this.stateCallback = stateCallback;
        this.openCamera(context, width, height, stateCallback);
    }

    /**
     * Order matters: timeouts are cancelled first so none fires for a request being failed here,
     * and every pending callback gets CameraDeinitedException. Then the preview is detached
     * (stopping it if one was set) and release is posted to the camera thread before that thread
     * is told to quit.
     */
    public final void deinit() {
        synchronized (lock) {
            for (Runnable timeoutRunnable : pendingTimeouts.values()) {
                mainHandler.removeCallbacks(timeoutRunnable);
            }
            pendingTimeouts.clear();
            for (PhotoCallback callback : pendingCallbacks) {
                callback.onPhotoError(new CameraDeinitedException());
            }
            pendingCallbacks.clear();
        }
        setIndoorPreview(null);
        releaseCamera();
        // quitSafely, available from API 18, still runs messages already due, such as the stop and
        // release just posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cameraThread.quitSafely();
        } else {
            cameraThread.quit();
        }
        cameraThread = null;
    }

    /**
     * The old view's listener is removed and its preview stopped before the new one is stored.
     * Passing the same instance does nothing, and null only detaches.
     */
    public final void setIndoorPreview(CameraIndoorPreview preview) {
        CameraPreview oldPreview = this.preview;
        if (oldPreview == preview) {
            return;
        }
        if (oldPreview != null) {
            oldPreview.getTextureView().setSurfaceTextureListener(null);
            stopPreview();
        }
        this.preview = preview;
        if (preview != null) {
            // The aspect ratio is height over width when rotated: a 1920x1080 preview gives 0.5625
            // rotated and about 1.78 otherwise.
            if (rotated) {
                preview.setAspectRatio(previewHeight / (float) previewWidth);
            } else {
                preview.setAspectRatio(previewWidth / (float) previewHeight);
            }
            TextureView textureView = preview.getTextureView();
            textureView.setSurfaceTextureListener(surfaceTextureListener);
            // A surface that already exists will not raise onSurfaceTextureAvailable again, so
            // preview starts here directly; otherwise the listener starts it later.
            if (textureView.isAvailable()) {
                updatePreviewSize();
                startPreview();
            }
        }
    }

    /**
     * Same steps as setIndoorPreview, for any CameraPreview.
     */
    public final void setPreview(CameraPreview preview) {
        CameraPreview oldPreview = this.preview;
        if (oldPreview == preview) {
            return;
        }
        if (oldPreview != null) {
            oldPreview.getTextureView().setSurfaceTextureListener(null);
            stopPreview();
        }
        this.preview = preview;
        if (preview != null) {
            if (rotated) {
                preview.setAspectRatio(previewHeight / (float) previewWidth);
            } else {
                preview.setAspectRatio(previewWidth / (float) previewHeight);
            }
            TextureView textureView = preview.getTextureView();
            textureView.setSurfaceTextureListener(surfaceTextureListener);
            if (textureView.isAvailable()) {
                updatePreviewSize();
                startPreview();
            }
        }
    }

    /**
     * Drives preview from the view's surface lifecycle: start when the surface appears, and
     * recompute size when it changes.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener
            = new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    updatePreviewSize();
                    startPreview();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    updatePreviewSize();
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false tells TextureView not to release the SurfaceTexture itself.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            };

    protected CameraHandlerThread cameraThread;
    /**
     * Guards pendingCallbacks and pendingTimeouts, which are read and changed from the caller,
     * main and camera threads.
     */
    final Object lock = new Object();

    /**
     * Requests waiting for the next preview frame, in arrival order; duplicates are kept.
     */
    protected final List<PhotoCallback> pendingCallbacks = new LinkedList<>();

    /**
     * One timeout runnable per callback, kept so mainHandler.removeCallbacks can cancel it when a
     * frame arrives or deinit runs.
     */
    final Map<PhotoCallback, Runnable> pendingTimeouts = new LinkedHashMap<>();

    /**
     * Chosen preview size, set by the subclass when the camera opens and zero until then.
     */
    protected int previewWidth = 0;
    protected int previewHeight = 0;

    protected int photoQuality = 100;

    /**
     * Allowed range is 1 to 100 inclusive; the value is used as the JPEG quality when frames are
     * encoded.
     */
    public final void setPhotoQuality(int photoQuality) {
        if (photoQuality < 1 || photoQuality > 100) {
            throw new IllegalArgumentException("`photoQuality` should be >= 1 and <= 100.");
        }
        this.photoQuality = photoQuality;
    }

    /**
     * 子类 override 执行
     */
    protected void updatePreviewSize() {}

    /**
     * 拍照请求加入队列后调用。
     */
    protected void onShootRequested() {}
    protected abstract void openCamera(Context context, int width, int height, StateCallback callback);
    protected abstract void releaseCamera();
    protected abstract void startPreview();
    protected abstract void stopPreview();
    /**
     * Queues work on the camera thread's handler and returns Handler.post's result, which is false
     * when its looper is exiting.
     */
    protected boolean runOnCameraThread(Runnable runnable) {
        if (cameraThread != null) {
            Handler handler = cameraThread.getHandler();
            if (handler != null) {
                return handler.post(runnable);
            }
        }
        return false;
    }

    /**
     * Time in ms of the last preview frame and of the last frame that claimed shoot requests; the
     * timeout message reports the age of each.
     */
    long lastPreviewTime = 0L;

    long lastShootPreviewTime = 0L;

    long lastTimeoutTime = 0L;

    /**
     * 旋转90度
     */
    protected boolean rotated = false;

    private static class FrameTimeoutException extends Exception {
        public FrameTimeoutException(String message) {
            super(message);
        }
    }

    /**
     * Sent to every request still pending when deinit runs.
     */
    private static class CameraDeinitedException extends Exception {}

}
