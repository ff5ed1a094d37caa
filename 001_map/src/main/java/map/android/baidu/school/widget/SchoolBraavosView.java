/*
 * Hosts a Braavos web view inside a FrameLayout and bridges it to native code. Construction reads
 * the config XML of the container activity, builds a context whose messages come back to
 * onMessage, creates and initialises the web view, and adds it as a child. Page messages arrive
 * through dispatchMessage and are parsed into calls on the ActionCallback or BarrageActionCallback
 * listeners. Native events go back to the page through notifyJSRuntime. The host must forward its
 * lifecycle, back-press, configuration and permission events. destroy clears isCreated and appView
 * so that a later onCreateView or loadUrl builds a fresh web view.
 */
package map.android.baidu.school.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosConfiguration;
import com.baidu.mapframework.braavos.BraavosContextImpl;
import com.baidu.mapframework.braavos.BraavosWebView;
import com.baidu.mapframework.braavos.BraavosWebViewCore;
import com.baidu.mapframework.braavos.BraavosWebViewImpl;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.braavos.ConfigXmlParser;
import com.baidu.mapframework.braavos.ModuleEntry;
import com.baidu.mapframework.braavos.ModuleManager;
import com.baidu.mapframework.braavos.core.DefaultWebView;
import com.baidu.mapframework.braavos.core.NestedScrollWebView;
import com.baidu.mapframework.braavos.event.IMessageBinder;
import com.baidu.mapframework.nirvana.NirvanaExecutors;
import com.baidu.platform.comapi.util.MLog;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.R;
import map.android.baidu.school.util.SchoolResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBraavosView extends FrameLayout implements IMessageBinder {
    protected BraavosConfiguration preferences;
    public String launchUrl;
    protected BraavosWebView appView;
    protected ArrayList<ModuleEntry> pluginEntries;
    /**
     * Read from the "KeepRunning" preference on each loadUrl and passed to handlePause and
     * handleResume.
     */
    protected boolean keepRunning = true;
    protected boolean isCreated = false;

    protected BraavosContextImpl braavosContext;
    private View mErrorView;
    /**
     * Computed by setScrollValue and only pushed to the web view when updateOffset runs.
     */
    private int scrollOffset;
    private int touchOffset;

    public static final String ACTION_SHOW_FEED_DIALOG = "showFeedDialog";
    public static final String ACTION_SCHOOL_SQUARE = "schoolSquare";
    public static final String ACTION_SHOW_GALLERY = "showGallery";

    public static final String TYPE_CHANGE_TAB = "changeTab";
    public static final String TYPE_GET_WEB_HEIGHT = "getVisableHeight";
    public static final String TYPE_CURRENT_TAB_INFO = "currentTabInfo";

    public static final String TAG = "SchoolBraavosView";

    /**
     * The URL reloaded by the error view's reload button; it is separate from the URL last passed
     * to loadUrl.
     */
    private String mLoadSchoolUrl = "";

    private ActionCallback mActionCallback;

    private BarrageActionCallback barrageActionCallback;

    public interface ActionCallback {
        void action(String id, String type, CallbackContext callbackContext);

        void onShowGallery(int index, List<String> images);

        void onChangeTab(String tag, String recall);

        void onGetWebHeight(CallbackContext callbackContext);

        void onGetCurrentTabInfo(CallbackContext callbackContext);
    }

    public interface BarrageActionCallback {
        void onShowBarrage();
    }

    public SchoolBraavosView(Context context) {
        super(context);
        onCreateView();
    }

    public SchoolBraavosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView();
    }

    public SchoolBraavosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView();
    }

    @TargetApi(21)
    public SchoolBraavosView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreateView();
    }

    public void setOnActionCallback(ActionCallback callback) {
        this.mActionCallback = callback;
    }

    public void setOnBarrageActionCallback(BarrageActionCallback callback) {
        this.barrageActionCallback = callback;
    }

    /**
     * Rebuilds only when never created or after destroy cleared appView. Config must load before
     * the context and the web view are made, because makeWebViewCore reads preferences.
     */
    public void onCreateView() {
        if (!isCreated || appView == null) {
            isCreated = true;
            this.loadConfig(TaskManagerFactory.getTaskManager().getContainerActivity());
            this.braavosContext = makeBraavosContext();
            this.init();
        }
        addView(appView.getView());
    }

    /**
     * Order matters: createViews needs appView, and setBinder must run before the page sends
     * messages so that dispatchMessage receives them.
     */
    protected void init() {
        this.appView = makeWebView();
        createViews();

        if (!this.appView.isInitialized()) {
            this.appView.init(braavosContext, this.pluginEntries, this.preferences);
        }
        this.appView.setBinder(this);
        this.braavosContext.onBraavosInit(this.appView.getModuleManager());
        if (this.appView.getView() instanceof DefaultWebView) {
            if (((DefaultWebView) this.appView.getView()).getSettings() != null) {
                //增加这一行强制适配webview中字体大小
                ((DefaultWebView) this.appView.getView()).getSettings().setTextZoom(100);
            }
        }
    }

    /**
     * Load the configurations or values from the xml config into preferences.
     */
    protected void loadConfig(Activity loadingActivity) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(loadingActivity);
        this.preferences = parser.getPreferences();
        this.launchUrl = parser.getLaunchUrl();
        this.pluginEntries = parser.getPluginEntries();
    }

    /**
     * Sets a fixed id of 100 and disables over-scroll glow. The returned view is not added here;
     * onCreateView does that.
     */
    protected View createViews() {
        this.appView.getView().setId(100);
        this.appView.getView().requestFocusFromTouch();
        this.appView.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        return this.appView.getView();
    }

    /**
     * The cast assumes the view of the web view core is a DefaultWebView. It returns null after
     * destroy.
     */
    public DefaultWebView getWebView() {
        return appView != null ? (DefaultWebView) appView.getView() : null;
    }

    protected BraavosWebView makeWebView() {
        BraavosWebViewCore core = this.makeWebViewCore();
        return new BraavosWebViewImpl(core);
    }

    protected BraavosWebViewCore makeWebViewCore() {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        NestedScrollWebView webView = new NestedScrollWebView(activity);
        return BraavosWebViewImpl.createWebViewCore(webView, this.preferences);
    }

    /**
     * The anonymous subclass routes every context message to this view's onMessage. Background
     * work runs on a cached pool named "Braavos".
     */
    protected BraavosContextImpl makeBraavosContext() {
        return new BraavosContextImpl(TaskManagerFactory.getTaskManager()
                .getContainerActivity(), NirvanaExecutors.newCachedThreadPool("Braavos")) {
            public Object onMessage(String id, Object data) {
                return SchoolBraavosView.this.onMessage(id, data);
            }
        };
    }

    public void setLoadSchoolUrl(String mLoadSchoolUrl) {
        this.mLoadSchoolUrl = mLoadSchoolUrl;
    }

    /**
     * Re-initialises only when both appView is null and isCreated is false, which is the state
     * destroy leaves. It is also used internally with "about:blank" to clear the page on error.
     */
    public void loadUrl(String url) {
        if ((this.appView == null) && (!isCreated)) {
            init();
            addView(appView.getView());
        }

        this.keepRunning = preferences.getBoolean("KeepRunning", true);

        if (this.appView != null) {
            this.appView.loadUrlIntoView(url, true);
        }
    }

    public void onPause() {
        Log.d(TAG, "Paused the activity.");

        if (getWebView() != null) {
            getWebView().setOnPause();
        }

        if (this.appView != null) {
            this.appView.handlePause(this.keepRunning);
        }
    }

    /**
     * Returns early when destroyed. onPause instead checks each call separately and gives the same
     * result.
     */
    public void onResume() {
        Log.d(TAG, "Resumed the activity.");

        if (this.appView == null) {
            return;
        }

        if (getWebView() != null) {
            getWebView().setOnResume();
        }

        this.appView.handleResume(this.keepRunning);
    }

    public void onStop() {
        Log.d(TAG, "Stopped the activity.");

        if (this.appView == null) {
            return;
        }

        this.appView.handleStop();
    }

    public void onStart() {
        Log.d(TAG, "Started the activity.");

        if (this.appView == null) {
            return;
        }

        this.appView.handleStart();
    }

    /**
     * Call after setScrollValue; otherwise the web view keeps the previous offsets, which start at
     * 0.
     */
    public void updateOffset() {
        if (getWebView() != null) {
            getWebView().setScrollOffset(scrollOffset, touchOffset);
        }
    }

    public void onReceivedError(int errorCode, final String description, final String failingUrl) {
        this.showError();

    }

    /**
     * Wraps the event as {"event":..., "params":...} in a self-invoking script. For example, event
     * "refresh" with null params becomes (function(){BMAP_CWN({"event":"refresh"});})();. Errors,
     * including JSON failures, are swallowed, and the script result is ignored.
     */
    public void notifyJSRuntime(String event, JSONObject params) {

        try {
            if (getWebView() != null) {
                JSONObject data = new JSONObject();
                data.put("event", event);
                if (params != null) {
                    data.put("params", params);
                }
                final String jsScript = "(function(){BMAP_CWN(" + data.toString() + ");})();";

                getWebView().evaluateJavascript(jsScript, null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only "onReceivedError" is handled, and its data must be a JSONObject with errorCode,
     * description and url. A missing key is logged and nothing is shown. The return value is
     * always null.
     */
    public Object onMessage(String id, Object data) {
        if ("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"),
                        d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.appView == null) {
            return;
        }

        ModuleManager manager = this.appView.getModuleManager();
        if (manager != null) {
            manager.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            braavosContext.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            Log.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }
    }

    /**
     * The error view is inflated once and reused. Blanking the page first hides the failed
     * content, and detaching from any parent before addView avoids adding a view that already has
     * a parent. As the last child it draws over the web view.
     */
    public void showError() {
        if (mErrorView == null) {
            mErrorView = SchoolResource.getInstance().getInflater().inflate(R.layout.layout_home_list_load_fail, this, false);
            mErrorView.setBackgroundColor(Color.WHITE);
            mErrorView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads mLoadSchoolUrl rather than the failing URL, and skips the reload
                    // entirely if the view has been destroyed.
                    hideErrorView();
                    if (SchoolBraavosView.this.appView != null) {
                        SchoolBraavosView.this.loadUrl(mLoadSchoolUrl);
                    }
                }
            });
        }
        loadUrl("about:blank");
        if (mErrorView.getParent() != null) {
            ((ViewGroup) mErrorView.getParent()).removeView(mErrorView);
        }
        addView(mErrorView);
    }

    public void hideErrorView() {
        if (mErrorView != null && mErrorView.getParent() != null) {
            removeView(mErrorView);
        }
    }

    /**
     * Returns true when web history handled the press, and false when the host should handle back
     * itself.
     */
    public boolean onBackPressed() {
        if (appView != null && appView.canGoBack()) {
            return appView.backHistory();
        }
        return false;
    }

    /**
     * Overridden so that scrolling this frame scrolls the web content instead; the frame itself
     * never moves.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (appView != null && appView.getView() != null) {
            appView.getView().scrollTo(x, y);
        }
    }

    /**
     * For example, touchOffset 300, content height 2000 and refresh height 100 give scrollOffset
     * 2000 − 300 + 100 = 1800.
     */
    public void setScrollValue(int touchOffset, int webContentHeghit, int rvRefreshHeight) {
        scrollOffset = webContentHeghit - touchOffset + rvRefreshHeight;
        this.touchOffset = touchOffset;
    }

    /**
     * Does nothing when already at the top. Stopping nested scroll and any fling first keeps
     * leftover momentum from moving the page again after scrollTo.
     */
    public void resetScrollPos() {
        if (getWebView() != null && getWebView().getScrollY() != 0) {
            getWebView().stopNestedScroll();
            getWebView().flingScroll(0, 0);
            getWebView().scrollTo(0, 0);
        }
    }

    /**
     * Every action reads the first element of jsonArray, and a missing element is caught and
     * logged. Actions the code does not recognise are ignored. The callbackContext is passed
     * through so that listeners can reply to the page.
     */
    public void dispatchMessage(String action, JSONArray jsonArray, CallbackContext callbackContext) {
        if (mActionCallback == null && barrageActionCallback == null) {
            return;
        }
        if (mActionCallback != null) {
            if (ACTION_SHOW_FEED_DIALOG.equals(action)) {
                try {
                    // optString returns an empty string when "id" or "type" is absent, so the
                    // listener receives "" rather than null. This branch catches every Exception,
                    // not only JSONException.
                    String feedId = jsonArray.getJSONObject(0).optString("id");
                    String from = jsonArray.getJSONObject(0).optString("type", "");
                    mActionCallback.action(feedId, from, callbackContext);
                } catch (Exception e) {
                    MLog.e(TAG, "parse data error!", e);
                }
            } else if (ACTION_SCHOOL_SQUARE.equals(action)) {
                try {
                    JSONObject jsonParent = jsonArray.getJSONObject(0);
                    String type = jsonParent.optString("type");
                    JSONObject jsonObject = jsonParent.optJSONObject("param");
                    // changeTab needs a "param" object; without one the call is dropped. tabKey
                    // and needUpdate are passed as strings.
                    if (TYPE_CHANGE_TAB.equals(type) && jsonObject != null) {
                        String tabUrl = jsonObject.optString("tabKey");
                        String recall = jsonObject.optString("needUpdate");
                        mActionCallback.onChangeTab(tabUrl, recall);
                    } else if (TYPE_GET_WEB_HEIGHT.equals(type)) {
                        mActionCallback.onGetWebHeight(callbackContext);
                    } else if (TYPE_CURRENT_TAB_INFO.equals(type)) {
                        mActionCallback.onGetCurrentTabInfo(callbackContext);
                    }
                } catch (JSONException e) {
                    MLog.e(TAG, "parse data error!", e);
                }
            } else if (ACTION_SHOW_GALLERY.equals(action)) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // When "select_index" is missing the index defaults to 0, and when "images" is
                    // missing the list stays empty rather than null. Non-string entries are
                    // converted to strings by optString.
                    int index = jsonObject.optInt("select_index", 0);
                    JSONArray jsonArrayTemp = jsonObject.optJSONArray("images");
                    List<String> images = new ArrayList<>();
                    for (int i = 0; jsonArrayTemp != null && i < jsonArrayTemp.length(); i++) {
                        images.add(jsonArrayTemp.optString(i));
                    }
                    mActionCallback.onShowGallery(index, images);
                } catch (JSONException e) {
                    MLog.e(TAG, "parse data error!", e);
                }
            }
        }
        // Checked independently of mActionCallback, so a barrage listener alone still receives
        // "ready".
        if (barrageActionCallback != null) {
            if ("ready".equals(action)) {
                barrageActionCallback.onShowBarrage();
            }
        }
    }

    /**
     * Does nothing if already destroyed. Resetting both flags is what lets onCreateView and
     * loadUrl rebuild the web view later.
     */
    public void destroy() {
        if (appView != null) {
            appView.handleDestroy();
            isCreated = false;
            appView = null;
        }
    }
}
