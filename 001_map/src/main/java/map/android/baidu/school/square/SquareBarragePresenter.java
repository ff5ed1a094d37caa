/*
 * Drives a web page that shows a barrage overlay on the square page, and the barrage button on the
 * home middle card. setBarrageData loads the page while both the overlay and the button stay
 * hidden. The overlay only appears once the page reports back through BarrageActionCallback, and
 * then only if barrageSwitch is on. The button's click listener flips barrageSwitch and the
 * overlay's visibility. barrageSwitch is read from SchoolMapConfig in onCreate and written back in
 * onDestroyView, so the user's choice carries over to the next time the view is built.
 */
package map.android.baidu.school.square;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapframework.uicomponent.mvvm.MVVMPresenter;

import java.util.HashMap;

import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.model.BarrageInfo;
import map.android.baidu.school.request.RequestGetBarrageInfo;
import map.android.baidu.school.util.SchoolMapConfig;
import map.android.baidu.school.widget.HomeMiddleCard;
import map.android.baidu.school.widget.SchoolBraavosView;

public class SquareBarragePresenter extends MVVMPresenter<SquareComponent> {
    /**
     * The user's on/off choice for the overlay. It is loaded in onCreate, changed by button
     * clicks, and saved in onDestroyView.
     */
    public boolean barrageSwitch;

    @Override
    public void onCreate() {
        super.onCreate();
        barrageSwitch = SchoolMapConfig.getInstance().isBarrageSwitch();
    }

    /**
     * 设置弹幕内容,显示弹幕按钮
     */
    public void setBarrageData(BarrageInfo barrageInfo) {

        // With a null info, fewer than three items (for example a count of 2) or no page URL,
        // there is nothing to show. Both branches hide everything, so nothing becomes visible
        // until the page's callback fires.
        if (barrageInfo == null || barrageInfo.barrageCount < 3 || TextUtils.isEmpty(barrageInfo.barrageH5)) {
            hideBarrage();
            setBarrageButtonShow(View.GONE);
            return;
        } else {
            //先隐藏弹幕
            hideBarrage();
            //暂时不显示弹幕按钮
            setBarrageButtonShow(View.GONE);
        }

        component.barrageContainer.loadUrl(barrageInfo.barrageH5);
        // A transparent WebView background means only what the page itself draws covers the
        // content beneath it.
        component.barrageContainer.getWebView().setBackgroundColor(Color.TRANSPARENT);

        // The button is only made visible inside this callback, so it never appears for a page
        // that does not report back.
        component.barrageContainer.setOnBarrageActionCallback(new SchoolBraavosView.BarrageActionCallback() {
            @Override
            public void onShowBarrage() {
                // When on, the button is enabled with a count of 0. When off, the overlay stays
                // hidden and a fresh count is fetched so the disabled button can show it.
                if (barrageSwitch) {
                    showBarrage();

                    setBarrageButtonShow(View.VISIBLE);
                    setBarrageButtonEnabled(true, 0);
                } else {
                    hideBarrage();

                    setBarrageButtonShow(View.VISIBLE);
                    //还是需要设置下消息数量
                    sendBarrageMessage(new RequestGetBarrageInfo.OnRequestCallBack() {
                        @Override
                        public void onSuccess(BarrageInfo barrageInfo) {
                            // This barrageInfo is the new response and hides the method parameter
                            // of the same name.
                            setBarrageButtonEnabled(false, barrageInfo.barrageCount);
                        }

                        @Override
                        public void onFailure(int errNo, String msg) {
                            setBarrageButtonEnabled(false, 0);
                        }
                    });
                }
            }
        });

        ((HomeMiddleCard) component.getPage().getMiddleCard()).setBarrageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay's current visibility decides which way the toggle goes;
                // barrageSwitch does not. Turning off re-fetches the count for the disabled
                // button, and turning on passes 0.
                if (component.barrageContainer.getVisibility() == View.VISIBLE) {
                    barrageSwitch = false;
                    hideBarrage();
                    sendBarrageMessage(new RequestGetBarrageInfo.OnRequestCallBack() {
                        @Override
                        public void onSuccess(BarrageInfo barrageInfo) {
                            setBarrageButtonEnabled(false, barrageInfo.barrageCount);
                        }

                        @Override
                        public void onFailure(int errNo, String msg) {
                            setBarrageButtonEnabled(false, 0);
                        }
                    });
                    // The logged value is 0 when the overlay is turned off and 1 when it is turned
                    // on.
                    SchoolLogger.getInstance().logDMButtonClick(0);
                } else {
                    barrageSwitch = true;
                    showBarrage();
                    setBarrageButtonEnabled(true, 0);
                    SchoolLogger.getInstance().logDMButtonClick(1);
                }
            }
        });
    }

    /**
     * 隐藏弹幕
     */
    public void hideBarrage() {
        // GONE also removes the container from layout, not just from view.
        component.barrageContainer.setVisibility(View.GONE);
    }

    public void showBarrage() {
        component.barrageContainer.setVisibility(View.VISIBLE);
        // The show is logged with the page uid on every call, so each toggle to on adds a log
        // entry.
        SchoolLogger.getInstance().logDanMuShow(component.getPage().getUid());
    }

    /**
     * 发送弹幕请求
     */
    public void sendBarrageMessage(RequestGetBarrageInfo.OnRequestCallBack onRequestCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // The request carries only the school uid. The callback receives the fresh BarrageInfo, or
        // an error number and message.
        params.put("school_uid", component.getPage().getUid());
        RequestGetBarrageInfo.getInstance().getRequest(params, onRequestCallBack);
    }

    public void setBarrageButtonShow(int visible) {
        ((HomeMiddleCard) component.getPage().getMiddleCard()).setBarrageButtonVisibility(visible);
    }

    public void setBarrageButtonEnabled(boolean enable, int barrageCount) {
        ((HomeMiddleCard) component.getPage().getMiddleCard()).enableBarrageButton(enable, barrageCount);
    }

    public void backSquareHome() {
        if (component.barrageContainer != null) {
            // Calls a JavaScript function defined by the loaded page. If the page is not loaded
            // yet, the call has nothing to run.
            component.barrageContainer.loadUrl("javascript:" + "backSquareHome()");
        }
    }

    public void refreshSubTab(String subTabID) {
        if (component.barrageContainer != null) {
            // The id is percent-encoded before it goes inside the quoted argument of partRefresh,
            // so the page receives the encoded form.
            subTabID = Uri.encode(subTabID);
            component.barrageContainer.loadUrl("javascript:" + "partRefresh('" + subTabID + "')");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container is resumed after super and paused before super, so it runs only while the
        // presenter is active.
        if (component.barrageContainer != null) {
            component.barrageContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (component.barrageContainer != null) {
            component.barrageContainer.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Saves the current choice before the view goes away, so onCreate can restore it next
        // time.
        SchoolMapConfig.getInstance().setBarrageSwitch(barrageSwitch);
        super.onDestroyView();
    }

}
