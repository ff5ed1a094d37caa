/*
 * Implements the camera with the legacy android.hardware.Camera API, with all camera calls made on
 * the camera thread. initCamera opens the default camera and picks a preview size and focus
 * settings; startPreview attaches the TextureView's surface and hands the camera one reusable byte
 * buffer with a callback. Each frame either recycles its buffer when nothing is waiting, or drains
 * all pending requests, cancels their timeouts, queues a fresh buffer and encodes the frame to
 * JPEG on convertExecutor, giving the same bytes to every request. bufferPool, usedBuffers,
 * currentBuffer and fallbackBuffer share the buffer state, and stopPreview resets it.
 */
package map.android.baidu.lutao.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import map.android.baidu.lutao.camera.view.CameraPreview;
import map.android.baidu.lutao.utils.LogUtils2;

class Camera1Controller extends CameraController {

    private Camera camera;

    /**
     * A preview byte array with an in-use flag; a buffer is in use from acquire, when it is handed
     * to the camera, until release after its frame is recycled or encoded.
     */
    private class PreviewBuffer {

        private boolean inUse = false;

        public final byte[] buffer;

        public PreviewBuffer() {
            // Sized for a 12-bit-per-pixel YUV frame such as NV21 at the size current when it is
            // built: 1920x1080 gives 3110400 bytes. Buffers built before a size change keep the
            // old size.
            buffer = new byte[previewWidth * previewHeight * 3 / 2];
        }

        public synchronized boolean isInUse() {
            return inUse;
        }

        public synchronized void release() {
            inUse = false;
            synchronized (usedBuffers) {
                usedBuffers.remove(this);
            }
        }

        /**
         * Records the buffer in usedBuffers before the check, then marks it in use and makes it
         * currentBuffer, the one array onPreviewFrame expects back from the camera. Acquiring a
         * buffer already in use throws.
         */
        public synchronized PreviewBuffer acquire() {
            synchronized (usedBuffers) {
                usedBuffers.add(this);
            }
            if (inUse) {
                throw new RuntimeException("buffer currently using!");
            }
            inUse = true;
            currentBuffer = this;
            return this;
        }
    }

    /**
     * Reusable buffers, trimmed to at most four by obtainBuffer.
     */
    private final List<PreviewBuffer> bufferPool = new LinkedList<>();

    /**
     * Buffers acquired and not yet released; once eight are outstanding, no new buffer is
     * allocated.
     */
    private final Collection<PreviewBuffer> usedBuffers = new LinkedHashSet<>();

    private PreviewBuffer currentBuffer;

    /**
     * Shared last-resort buffer, recreated by each startPreview.
     */
    private PreviewBuffer fallbackBuffer;

    /**
     * Returns the first free pooled buffer. If none is free, it allocates one unless eight are
     * already outstanding, in which case fallbackBuffer is returned. The result is not yet
     * acquired, so the caller must call acquire.
     */
    private PreviewBuffer obtainBuffer() {
        synchronized (bufferPool) {
            PreviewBuffer buffer = null;
            for (PreviewBuffer previewBuffer : bufferPool) {
                if (!previewBuffer.isInUse()) {
                    buffer = previewBuffer;
                    break;
                }
            }
            if (buffer == null) {
                synchronized (usedBuffers) {
                    if (usedBuffers.size() >= 8) {
                        buffer = fallbackBuffer;
                    } else {
                        buffer = new PreviewBuffer();
                        bufferPool.add(buffer);
                    }
                }
            }
            // The pool is then cut to four from the end. With four busy pooled buffers, a newly
            // made fifth one is removed at once, so it is still returned but never reused after
            // release; a removed buffer that is in use stays in usedBuffers until released.
            while (bufferPool.size() > 4) {
                int removeIndex = bufferPool.size() - 1;
                PreviewBuffer previewBuffer = bufferPool.remove(removeIndex);
                if (!previewBuffer.isInUse()) {
                    synchronized (usedBuffers) {
                        usedBuffers.remove(previewBuffer);
                    }
                }
            }
            return buffer;
        }
    }

    private int previewFormat;

    /**
     * Runs on the event loop of the thread that called Camera.open. Every path that keeps the
     * frame queues exactly one buffer back, so one buffer is always outstanding with the camera.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {

            final long previewTimeCurrent = System.currentTimeMillis();

            if (lastPreviewTime != 0) {
                long timeOffset = previewTimeCurrent - lastPreviewTime;
            }

            lastPreviewTime = previewTimeCurrent;

            final PreviewBuffer buffer = currentBuffer;

            if (buffer == null) {
                LogUtils2.logWithTimestamp("currentPreviewBuffer == null");
                // The callback is only set after a buffer has been acquired, so a missing
                // currentBuffer is treated as fatal.
                throw new RuntimeException("currentPreviewBuffer == null");
            }

            // Data from a buffer that is no longer current, such as one dropped by stopPreview, is
            // ignored and no buffer is queued back.
            if (buffer.buffer != data) {
                LogUtils2.logWithTimestamp("onPreviewFrame data != currentPreviewBuffer.buffer");
                return;
            }

            long lastCallback = lastCallbackTime;
            lastCallbackTime = 0;

            if (lastShootPreviewTime != 0) {
                long timeOffset = previewTimeCurrent - lastShootPreviewTime;
            }

            lastShootPreviewTime = previewTimeCurrent;

            final List<PhotoCallback> callbacks;
            // All pending requests are claimed by this one frame under lock, and their timeouts
            // are cancelled so none later reports an error for a request already served.
            synchronized (lock) {
                if (!pendingCallbacks.isEmpty()) {
                    callbacks = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                    for (PhotoCallback callback : callbacks) {
                        Runnable timeoutRunnable = pendingTimeouts.remove(callback);
                        if (timeoutRunnable != null) {
                            mainHandler.removeCallbacks(timeoutRunnable);
                        }
                    }
                } else {
                    // Nothing is waiting, so the buffer is freed and a free one, often the same
                    // array, is handed straight back to the camera.
                    buffer.release();
                    PreviewBuffer newBuffer = obtainBuffer().acquire();
                    camera.addCallbackBuffer(newBuffer.buffer);
                    return;
                }
            }

            if (callbacks.size() > 1) {
                Collection<Class> classes = new HashSet<>();
                for (PhotoCallback callback : callbacks) {
                    classes.add(callback.getClass());
                }
            }

            final FrameInfo frameInfo = new FrameInfo();

            final int width = previewWidth;
            final int height = previewHeight;

            // onFrameReceived fires on the camera thread before encoding starts.
            for (PhotoCallback callback : callbacks) {
                callback.onFrameReceived(frameInfo);
            }

            // Without a running executor, every claimed request fails and the buffer is recycled
            // just as when nothing is waiting.
            if (convertExecutor == null || convertExecutor.isShutdown()) {
                ConvertExecutorServiceUnavailableException e;
                if (convertExecutor == null) {
                    e = new ConvertExecutorServiceUnavailableException("`convertExecutorService' is null");
                } else {
                    e = new ConvertExecutorServiceUnavailableException("`convertExecutorService' has shutdown");
                }
                LogUtils2.logWithTimestamp("FAILED TO SHOOT PHOTOS: " + e);
                for (PhotoCallback callback : callbacks) {
                    callback.onPhotoError(e);
                }
                buffer.release();
                PreviewBuffer newBuffer = obtainBuffer().acquire();
                camera.addCallbackBuffer(newBuffer.buffer);
                return;
            }

            // The fallback buffer's frame is copied and the buffer marked free at once rather than
            // after encoding, so a later obtainBuffer can still return it.
            final byte[] frameData;
            if (buffer == fallbackBuffer) {
                frameData = buffer.buffer.clone();
                buffer.release();
            } else {
                frameData = buffer.buffer;
            }

            // A new buffer goes to the camera before encoding so preview keeps running; this
            // frame's buffer stays in use until the encoder task releases it.
            PreviewBuffer newBuffer = obtainBuffer().acquire();
            camera.addCallbackBuffer(newBuffer.buffer);

            convertExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    YuvImage image = new YuvImage(frameData, previewFormat, previewWidth, previewHeight, null /*strides*/);
                    // Initial capacity guess for the JPEG stream: 1920x1080 at quality 100 gives
                    // 1920*1080*4*100/64/100 = 129600 bytes, and the stream grows if needed.
                    int estimatedBufferSize = previewWidth * previewHeight * 4 * photoQuality / 64 / 100;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream( estimatedBufferSize );
                    image.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), photoQuality, bos);

                    byte[] data = bos.toByteArray();

                    // The YUV bytes are no longer needed once compressed, so the buffer is
                    // released before the callbacks run, freeing it for the camera thread.
                    if (frameData == buffer.buffer) {
                        buffer.release();
                    }
                    try {
                        bos.close();
                        if (data != null) {
                            // Every request claimed by this frame receives the same byte array and
                            // FrameInfo, on the executor's thread.
                            for (PhotoCallback callback : callbacks) {
                                callback.onPhotoTaken(data, frameInfo);
                            }
                        } else {
                            for (PhotoCallback callback : callbacks) {
                                callback.onPhotoError(null);
                            }
                        }
                    } catch (IOException e) {
                        LogUtils2.logWithTimestamp(e.toString());
                        throw new RuntimeException(e);
                    }
                }
            });

        }

    };

    /**
     * Picks the smallest supported size whose aspect ratio and area are both at least the
     * requested ones, else the largest size overall, or null when none are listed. Areas use long
     * to avoid int overflow. Example: asked for 1280x720 (ratio 1.78, area 921600) among
     * 1920x1080, 1600x900 and 1280x960, the 4:3 size fails the ratio test and 1600x900 (1440000)
     * beats 1920x1080 (2073600).
     */
    private static Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float bestAspectRatio = width / (float) height;
        long bestArea = width * (long) height;
        List<Camera.Size> candidates = new ArrayList<Camera.Size>();
        for (Camera.Size size : sizes) {
            if (size.width / (float) size.height >= bestAspectRatio
                    && size.width * (long) size.height >= bestArea) {
                candidates.add(size);
            }
        }
        if (!candidates.isEmpty()) {
            return Collections.min(candidates, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    return Long.signum(a.width * (long) a.height - b.width * (long) b.height);
                }
            });
        }
        return Collections.max(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Long.signum(a.width * (long) a.height - b.width * (long) b.height);
            }
        });
    }

    private boolean isAutoFocusMoving;

    private long lastCallbackTime = 0;

    /**
     * Runs on the camera thread and returns false when the camera cannot be opened, its parameters
     * cannot be read or no preview size is listed; openCamera turns that into onError.
     * Camera.open() opens the first back-facing camera and returns null when there is none.
     */
    @SuppressLint("LongLogTag")
    protected boolean initCamera(Context context, int width, int height) {
        try {
            camera = Camera.open();
            if (camera == null) {
                LogUtils2.logWithTimestamp("FAILED TO OPEN CAMERA.");
                return false;
            }
        } catch (Exception e) {
            LogUtils2.logWithTimestamp(e.toString());
            return false;
        }

        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            return false;
        }

        // The preview format read here is what encoding later passes to YuvImage.
        previewFormat = parameters.getPreviewFormat();

        Camera.Size size = chooseBestPreviewSize(parameters.getSupportedPreviewSizes(), width, height);
        if (size == null) {
            return false;
        }
        // The chosen size, which may differ from the requested one, sets previewWidth and
        // previewHeight for buffers, aspect ratio and encoding.
        previewWidth = size.width;
        previewHeight = size.height;

        parameters.setPreviewSize(previewWidth, previewHeight);

        List<String> supportedFocusMode = parameters.getSupportedFocusModes();

        if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            if (parameters.getMaxNumFocusAreas() > 0){
                List<Camera.Area> focusAreas = new ArrayList<>();
                // Camera.Area coordinates run from -1000 to 1000 on both axes, with the top left
                // at the negative ends, so this rect is the upper-right quarter of the view, at
                // the top weight of 1000.
                focusAreas.add(new Camera.Area(new Rect(0, -1000, 1000, 0), 1000));
                parameters.setFocusAreas(focusAreas);
            } else {
                Log.w("CameraControllerD", "CAMERA FOCUS AREAS NOT SUPPORTED!");
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            Log.w("CameraControllerD", "CAMERA CONTINUOUS FOCUS MODE NOT SUPPORTED!");
        }


        // Flash is forced off; none of these parameters take effect until setParameters is called
        // below.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        camera.setParameters(parameters);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (camera == null) {
                return true;
            }
            // Available from API 16; records whether continuous autofocus is currently moving.
            camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                @Override
                public void onAutoFocusMoving(boolean start, Camera camera) {
                    isAutoFocusMoving = start;
                }
            });
        }

        return true;
    }

    /**
     * Release runs on the camera thread after any queued preview work, and the buffer callback is
     * cleared first so no frame is delivered to a released camera.
     */
    @Override
    protected void releaseCamera() {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    camera.setPreviewCallbackWithBuffer(null);
                    camera.release();
                    camera = null;
                }
            }
        });
    }

    /**
     * Posts initCamera to the camera thread and reports onStateChanged(true) or onError(null) from
     * that thread; if the post itself fails, onError(null) is called on the caller's thread.
     */
    @Override
    protected void openCamera(final Context context, final int width, final int height,
                              final StateCallback callback) {
        final boolean posted = runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (initCamera(context, width, height)) {
                    if (callback != null) {
                        callback.onStateChanged(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }
        });
        if (!posted && callback != null) {
            callback.onError(null);
        }
    }

    /**
     * Runs on the camera thread and does nothing without both an open camera and a preview. A
     * fresh fallbackBuffer sized for the current preview is made, then the first buffer is queued
     * before the callback is set, so currentBuffer exists before any frame arrives. Errors are
     * only logged.
     */
    @Override
    protected void startPreview() {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                CameraPreview preview = Camera1Controller.this.preview;
                if (preview == null) {
                    return;
                }
                TextureView textureView = preview.getTextureView();
                SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                try {
                    fallbackBuffer = new PreviewBuffer();
                    // setDisplayOrientation rotates only the on-screen preview; frame bytes and
                    // encoded photos keep the sensor orientation.
                    if (rotated) {
                        camera.setDisplayOrientation(90);
                    }
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                    camera.addCallbackBuffer(obtainBuffer().acquire().buffer);
                    camera.setPreviewCallbackWithBuffer(previewCallback);
                } catch (Exception e) {
                    LogUtils2.logWithTimestamp("FAILED TO START CAMERA PREVIEW." + e.toString());
                }
            }
        });
    }

    /**
     * Runs on the camera thread: it stops frames and detaches the surface, then empties all buffer
     * state under the pool and used-set locks. Buffers still held by encoder tasks are freed when
     * those tasks finish, and startPreview rebuilds the state.
     */
    @Override
    protected void stopPreview() {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                try {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.setPreviewTexture(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                synchronized (bufferPool) {
                    fallbackBuffer = null;
                    bufferPool.clear();
                    currentBuffer = null;
                    synchronized (usedBuffers) {
                        usedBuffers.clear();
                    }
                }
            }
        });
    }
}
