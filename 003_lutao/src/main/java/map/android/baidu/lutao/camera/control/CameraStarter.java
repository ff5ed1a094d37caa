/*
 * Keeps one shared camera session for the app. It wraps the CameraController singleton, and a
 * single flag records whether the camera is already open. start either rebinds an already open
 * camera to a new preview or asks the controller to open one, then reports the outcome through
 * Callback. stop closes the controller when the flag is set, or once the camera opens if it is
 * still opening. The controller's image
 * conversion runs on this class's single-thread executor.
 */
package map.android.baidu.lutao.camera.control;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import map.android.baidu.lutao.camera.CameraController;
import map.android.baidu.lutao.camera.view.CameraPreview;

public class CameraStarter {
    private static CameraStarter instance;
    boolean started;
    boolean opening;
    CameraController controller;
    private ThreadPoolExecutor executor;

    private CameraStarter() {
        started = false;
        controller = CameraController.getInstance();
        // One worker thread with a queue of up to 100000 tasks, so conversions given to the
        // controller run one at a time in submission order. Once the queue is full, the executor's
        // default policy rejects further tasks with an exception.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(100000));
        controller.setPhotoQuality(80);
        controller.setConvertExecutor(executor);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static CameraStarter getInstance() {
        if (instance == null) {
            synchronized (CameraStarter.class) {
                if (instance == null) {
                    instance = new CameraStarter();
                }
            }
        }
        return instance;
    }

    private void bindPreview(final CameraPreview preview) {
        controller.setPreview(preview);
    }

    public void stop() {
        this.opening = false;
        if (this.started) {
            this.started = false;
            CameraController cameraController = this.controller;
            if (cameraController != null) {
                cameraController.deinit();
            }
        }
    }

    public void start(final CameraPreview preview, final Callback callback) {
        // When the camera is already open, the preview is only rebound and success is reported at
        // once, with no second init.
        if (this.started) {
            bindPreview(preview);
            callback.onSuccess();
            return;
        }

        // started turns true only once onStateChanged reports open, so a start call made before
        // then takes this init path again.
        this.opening = true;
        this.controller.init(preview.getContext(), 1920, 1080, new CameraController.StateCallback() {
            @Override
            public void onReady() {
                CameraStarter.this.stop();
                callback.onError();
            }

            @Override
            public void onError(Throwable th) {
                callback.fail();
                CameraStarter.this.started = false;
            }

            @Override
            public void onStateChanged(boolean open) {
                // Only an open notification acts; a closed one is ignored here.
                if (open) {
                    if (!CameraStarter.this.opening) {
                        CameraStarter.this.controller.deinit();
                        return;
                    }
                    CameraStarter.this.opening = false;
                    CameraStarter.this.controller.setPreview(preview);
                    callback.onSuccess();
                    CameraStarter.this.started = true;
                }
            }
        });
    }

    public interface Callback {
        void fail();

        void onError();

        void onSuccess();
    }

}
