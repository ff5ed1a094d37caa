/*
 * Landscape full-screen page that requests camera permission on resume while isFirstInit is true.
 * Once permission is granted, it shows a CollectDialog and starts CameraStarter previewing into
 * cameraPreview. If permission is denied, it leaves with a toast. The camera is stopped only in
 * onDestroy. The change-list button sets isFirstInit again before opening CollectMainPage, so the
 * request and camera start run again the next time this page resumes.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.commonlib.utils.PermissionsUtil;
import com.baidu.mapframework.widget.BMToast;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.camera.control.CameraStarter;
import map.android.baidu.lutao.camera.view.CameraPreview;
import map.android.baidu.lutao.dialog.CollectDialog;
import map.android.baidu.lutao.page.base.BasePage;

public class CameraCheckPage extends BasePage {

    private CameraPreview cameraPreview;

    /**
     * Cleared only when permission is granted, so later resumes neither request again nor restart
     * the camera. After a denial it stays true.
     */
    private boolean isFirstInit = true;
    private final static int CAMERA_REQUEST_CODE = 100;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(ViewGroup root) {
        cameraPreview = (CameraPreview) root.findViewById(R.id.camera_preview);

        root.findViewById(R.id.btn_change_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstInit = true;
                ApiManager.getInstance().getNavigateApi().navigateTo(CollectMainPage.class,new Bundle());
            }
        });

        root.findViewById(R.id.btn_histories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_camera_check2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraStarter.getInstance().stop();
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    protected boolean hideNavBar() {
        return true;
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean fullScreen() {
        return true;
    }

    private void initCamera() {
        //动态获取相机权限
        String[] permissionList = {android.Manifest.permission.CAMERA};
        // The result is matched by CAMERA_REQUEST_CODE in onRequestPermissionsResult, where the
        // camera is actually started.
        PermissionsUtil.request(ApiManager.getInstance().getTopActivity(), permissionList, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0) {
            // Only one permission is requested, so the first grant result decides.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有相机权限
                isFirstInit = false;
                CollectDialog collectDialog = new CollectDialog(getActivity());
                collectDialog.show();
                // All three callbacks are empty, so a failed start leaves the preview blank with
                // no message.
                CameraStarter.getInstance().start(cameraPreview, new CameraStarter.Callback() {
                    @Override
                    public void fail() {

                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {//没有相机权限
                // Leaves the page before the toast, so the message shows over whichever page is
                // now on top.
                goBack();
                BMToast.show("没有相机权限，请打开后重试");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstInit) {
            initCamera();
        }
    }
}
