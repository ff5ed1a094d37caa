/*
 * Base for the school pages: forwards each lifecycle callback to a UIComponentManager, tracks the
 * host activity and a destroyed flag, and offers helpers for the loading dialog, the network check
 * and the location overlay. When a subclass sets isForbidMapRotate, onCreateView saves the map's
 * 3D gesture setting and turns it off, and onDestroyView puts the saved value back, so the two
 * steps work as a pair. Pages are fixed to portrait and full screen.
 */
package map.android.baidu.school.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.uicomponent.LifecycleEvent;
import com.baidu.mapframework.uicomponent.manage.UIComponentManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.MapController;

import map.android.baidu.school.map.LocationOverlayManager;

public class SchoolBasePage extends ComBasePage{
    protected FragmentActivity mActivity;
    private UIComponentManager uiComponentManager;
    /**
     * False from onCreate until onDestroy has finished.
     */
    protected boolean mIsDestroy;
    protected boolean isForbidMapRotate = false;// 禁止地图旋转
    /**
     * Saved only in onCreateView when isForbidMapRotate is true, and read back in
     * reset3DGestureEnable.
     */
    private boolean isOpen3D;// 禁止旋转前地图是否开启3D
    /**
     * Created on the first open or close call and bound to the map view that MapViewFactory
     * returns at that time.
     */
    private LocationOverlayManager locationOverlayManager;

    public final UIComponentManager getUIComponentManager(){
        return uiComponentManager;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = getActivity();
        super.onAttach(activity);

    }

    /**
     * The manager is created only here and reused if the page is created again. Every later
     * callback dereferences it, so they rely on onCreate having run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (uiComponentManager == null) {
            uiComponentManager = new UIComponentManager(getContext());
        }
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_CREATE);
        mIsDestroy = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isForbidMapRotate must be set before this point; changing it later leaves the save and
        // restore steps out of step.
        if (isForbidMapRotate()) {
            BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            MapController mapCtrl = mapView.getController();
            isOpen3D = mapCtrl.is3DGestureEnable();
            mapCtrl.set3DGestureEnable(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_STOP);
    }

    @Override
    public void onDetach() {
        // Cleared before super, so showLoadingDialog does nothing once the page is detached.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set only after the manager has handled ON_DESTROY.
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_DESTROY);
        mIsDestroy = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        uiComponentManager.onLifecycleEvent(LifecycleEvent.ON_DESTROY_VIEW);
        // Any open progress dialog is closed along with the view, whatever code showed it.
        MProgressDialog.dismiss();
        reset3DGestureEnable();
    }

    /**
     * Always reports the back press as handled after goBack.
     */
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    public boolean supportFullScreen() {
        return true;
    }

    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean isNetworkAvailable(){
        return ComAPIManager.getComAPIManager().getNetworkApi().isNetworkAvailable();
    }

    /**
     * Shows the dialog with empty text.
     */
    public void showLoadingDialog(boolean show){
        showLoadingDialog(show,"");
    }
    public void showLoadingDialog(boolean show,String text){
        // With no activity, the dialog is neither shown nor dismissed.
        if(mActivity!=null){
            if(show){
                MProgressDialog.show(mActivity,null,text,null);
            }else{
                MProgressDialog.dismiss();
            }
        }
    }

    protected void closeLocationOverlay() {
        if(locationOverlayManager==null){
            locationOverlayManager=new LocationOverlayManager(MapViewFactory.getInstance().getMapView());
        }
        locationOverlayManager.closeLocationOverlay();
    }

    protected void openLocationOverlay() {
        if(locationOverlayManager==null){
            locationOverlayManager=new LocationOverlayManager(MapViewFactory.getInstance().getMapView());
        }
        locationOverlayManager.openLocationOverlay();
    }

    public boolean isForbidMapRotate() {
        return isForbidMapRotate;
    }

    /**
     * 恢复原来的设置
     */
    private void reset3DGestureEnable() {
        // Restores only when the flag is true, matching onCreateView; if the flag changed between
        // the two calls, isOpen3D may still hold its default false.
        if (isForbidMapRotate()) {
            BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            MapController mapCtrl = mapView.getController();
            mapCtrl.set3DGestureEnable(isOpen3D);
        }
    }
}
