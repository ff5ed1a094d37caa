/*
 * Refreshes live bus data for one station about every 15 seconds on a Handler and pushes each
 * result into a BsdLayout. trigger cancels any queued refresh and requests data right away. After
 * success or failure, the callback queues a REFRESH_MSG, and handleMessage repeats the request and
 * queues the next one. stop removes the queued message. The no-argument Handler constructor binds
 * to the creating thread's Looper.
 */
package map.android.baidu.school.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.platform.comapi.util.MLog;

import map.android.baidu.school.widget.BsdLayout;

public class BsdHandler extends Handler {

    public static final int REFRESH_MSG = 1;
    /**
     * The delay in milliseconds between one answer and the next request.
     */
    public static final int REFRESH_INTERVAL = 15 * 1000;
    /**
     * The layout from the last trigger call. handleMessage reads it for the station uid and to
     * show results.
     */
    private BsdLayout bsdLayout;
    /**
     * Changes on every trigger and stop; answers to older requests queue no refresh.
     */
    private int requestGeneration;

    public BsdHandler() {
        super();
    }

    public void stop() {
        requestGeneration++;
        this.removeMessages(REFRESH_MSG);
    }

    public void trigger(final BsdLayout bsdLayout) {
        this.bsdLayout = bsdLayout;
        if (this.bsdLayout == null) {
            return;
        }

        // Cancelling first keeps a repeated trigger from leaving a second refresh message queued.
        this.removeMessages(REFRESH_MSG);
        final int generation = ++requestGeneration;
        RtBusHelper.getInstance().reqBsd(bsdLayout.stationUid, new RtBusHelper.BsdCallBack() {
            @Override
            public void onBsd(RtBusHelper.Bsds bsds) {
                if (generation != requestGeneration) {
                    return;
                }
                bsdLayout.success(bsds);
                Message msg = new Message();
                msg.what = REFRESH_MSG;
                sendMessageDelayed(msg, REFRESH_INTERVAL);
            }

            @Override
            public void onFail() {
                if (generation != requestGeneration) {
                    return;
                }
                // Only the first request reports failure to the layout; later failures in
                // handleMessage leave the last shown data in place.
                bsdLayout.fail();
                Message msg = new Message();
                msg.what = REFRESH_MSG;
                sendMessageDelayed(msg, REFRESH_INTERVAL);
            }
        });
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what != REFRESH_MSG) {
            return;
        }

        if (bsdLayout == null) {
            return;
        }
        MLog.e(BsdLayout.DEBUG, "recv bsd REFRESH_MSG");

        final int generation = requestGeneration;
        RtBusHelper.getInstance().reqBsd(bsdLayout.stationUid, new RtBusHelper.BsdCallBack() {
            @Override
            public void onBsd(RtBusHelper.Bsds bsds) {
                if (generation != requestGeneration) {
                    return;
                }
                bsdLayout.success(bsds);
                Message msg = new Message();
                msg.what = REFRESH_MSG;
                sendMessageDelayed(msg, REFRESH_INTERVAL);
            }

            @Override
            public void onFail() {
                if (generation != requestGeneration) {
                    return;
                }
                Message msg = new Message();
                msg.what = REFRESH_MSG;
                sendMessageDelayed(msg, REFRESH_INTERVAL);
            }
        });
    }
}
