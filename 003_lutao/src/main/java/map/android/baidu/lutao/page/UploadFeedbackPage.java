/*
 * Lets the user pick up to four photos, copies each one into the app's external pictures folder as
 * a JPEG, shows them as a row of thumbnail tiles, and submits them together with the etQQ text.
 * Tapping the add tile asks for image-read permission. When it is granted,
 * onRequestPermissionsResult opens a multi-select image picker. onActivityResult collects the
 * picked URIs and checks the free slots, then delPhotos copies the files off the main thread,
 * appends their paths to lists and calls setMultiPhoto to rebuild the row. The upload button runs
 * upload, then model.uploadAll, then commit, and the page closes when the server answers with code
 * 0.
 */
package map.android.baidu.lutao.page;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapframework.commonlib.utils.PermissionsUtil;
import com.baidu.mapframework.widget.BMToast;
import com.baidu.mapframework.widget.GlideImgManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.FeedbackApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.utils.ObservableUtils;
import map.android.baidu.lutao.utils.ScreenUtils2;

import org.json.JSONObject;

public class UploadFeedbackPage extends BasePage<FeedbackApi> implements View.OnClickListener {

    /**
     * Links the permission request made from the add tile to onRequestPermissionsResult. The
     * picker itself uses the separate request code 2222.
     */
    private static final int PHOTO_REQUEST_CODE = 101;
    private EditText etQQ;
    private Button btUpload;
    private LinearLayout llPhoto;
    /**
     * max is the photo cap. setMultiPhoto also uses it as the tile count per row when it sizes the
     * tiles.
     */
    private int max = 4;
    /**
     * lists holds the local file paths of the copied photos in display order. The delete tiles
     * remove entries from it by index, and upload sends it as is.
     */
    private List<String> lists = new ArrayList<>();

    /**
     * savePhotos decodes each URI and writes it as a JPEG named after the current millisecond. A
     * path is added to returnPhotos only if the file exists afterwards. An exception stops the
     * loop, but paths already added stay in returnPhotos, and the method returns true in every
     * case.
     */
    private Boolean savePhotos(List list, ArrayList returnPhotos) {

        try {
            for (Uri uri : (List<Uri>) list) {
                Bitmap bitmap;
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                String fileName = getActivity().getExternalFilesDir
                        (Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";
                saveBitmap(bitmap, fileName);
                File file = new File(fileName);
                if (file.exists()) {
                    returnPhotos.add(fileName);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 保存bitmap到本地
     */
    private static void saveBitmap(Bitmap bitmap, String fileName) {
        // saveBitmap writes at JPEG quality 100 and creates the parent folder first. An
        // IOException is printed and not rethrown, which is why savePhotos checks that the file
        // exists before keeping the path.
        try {
            File file = new File(fileName);
            File path = file.getParentFile();
            if (!path.exists()) {
                path.mkdirs(); //创建目录
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (IOException e) {
            new File(fileName).delete();
            e.printStackTrace();
        }
    }


    /**
     * commit receives the names that uploadAll returned. On a response it hides the loading dialog
     * shown by upload. Only code 0 shows the success toast and leaves the page; any other code
     * keeps the page open with lists intact, so the user can try again.
     */
    public void commit(List<String> fileName) {

        model.submitFeedback(etQQ.getText().toString(), fileName, new JsonCallback() {

            @Override
            public void onResponse(int id, JSONObject response) {
                showLoadingDialog(false);
                try {
                    if (response.optInt("code") == 0) {
                        BMToast.show("提交成功！");
                        UploadFeedbackPage.this.onBackPressed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, JSONObject response) {
                showLoadingDialog(false);
            }
        });


    }

    public void delPhotos(List<Uri> list) {
        showLoadingDialog(true);
        // returnPhotos is filled on the io thread and read in onNext on the main thread. This
        // works because onNext runs only after savePhotos has returned.
        ArrayList returnPhotos = new ArrayList();
        ObservableUtils.fromValueSupplier(() -> savePhotos(list, returnPhotos)).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {

            @Override
            public void onNext(Object o) {
                showLoadingDialog(false);
                // Even a partial result from savePhotos is kept, so photos copied before a failure
                // still show.
                if (returnPhotos != null && returnPhotos.size() > 0) {
                    lists.addAll(returnPhotos);
                }
                // The row is rebuilt even when nothing was added, so the tiles always match lists.
                setMultiPhoto();
            }

            @Override
            public void onError(Throwable e) {
                showLoadingDialog(false);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe() {
            }

        });
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_upload_feedback;
    }

    @Override
    protected void initData() {

        // lists starts empty, so the first draw shows only the add tile.
        setMultiPhoto();
    }


    @Override
    protected void initView(ViewGroup rootView) {
        View viewById = rootView.findViewById(R.id.view_status);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        // -1 is MATCH_PARENT. The spacer view takes the status bar height so the content starts
        // below the status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        viewById.setLayoutParams(params);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        etQQ = rootView.findViewById(R.id.et_qq);
        rootView.findViewById(R.id.bt_upload).setOnClickListener(this);
        llPhoto = rootView.findViewById(R.id.ll_photo);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2222 is the request code used when the picker is started in onRequestPermissionsResult.
        if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            List<Uri> list = new ArrayList<>();
            // A multi-selection arrives as ClipData and a single pick arrives through getData, so
            // both are checked.
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    list.add(uri);
                }
            } else if (data.getData() != null) {
                list.add(data.getData());
            }

            // The check compares the pick against the free slots. Example: with 3 photos already
            // held, 4 - 3 = 1 slot is free, so picking 2 shows the toast and adds nothing.
            if (list.size() > max - lists.size()) {
                BMToast.show("最多只能上传4张图片！");
                return;
            }
            delPhotos(list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_upload:
                upload();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PHOTO_REQUEST_CODE) {
            // 0 is PERMISSION_GRANTED. Only the first result is checked because exactly one
            // permission is requested.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Allowing multiple selection is what makes the picker return ClipData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, 2222);
            } else {
                BMToast.show("没有访问文件权限，请打开后重试");
            }
        }
    }

    public void setMultiPhoto() {
        // The whole row is rebuilt on every change. Clearing it first keeps tiles from being
        // duplicated.
        llPhoto.removeAllViews();
        if (lists == null) {
            return;
        }

        int widthMax = ApiHelper.getSysApi().getScreenWidth();
        int padding = ApiHelper.getResApi().getResources().getDimensionPixelSize(R.dimen.sw_12);
        // Each tile is square, with max + 1 paddings taken from the screen width. Example: on a
        // 1080 px screen where sw_12 is 36 px, (1080 - 36 × 5) / 4 = 225 px per tile.
        int widthPic = (widthMax - padding * (max + 1)) / max;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPic, widthPic);
        // All tiles share this one params object, which sets only a left margin from sw_5.
        params.setMargins(ApiHelper.getResApi().getResources().getDimensionPixelSize(R.dimen.sw_5), 0, 0, 0);
        for (int i = 0; i < lists.size(); i++) {
            View inflate = ApiHelper.getResApi().getInflater().inflate(R.layout.item_photo_wall, null, false);
            ImageView ivPhoto = inflate.findViewById(R.id.iv_photo);
            GlideImgManager.loadRoundCornerImage(ApiHelper.getSysApi().getApplicationContext(), lists.get(i), ApiHelper.getResApi().getResources().getDimensionPixelSize(R.dimen.sw_7), ivPhoto);
            ImageView ivDelete = inflate.findViewById(R.id.iv_delete);
            // finalI is the index at build time. It stays correct because each delete rebuilds the
            // row, so the indexes are assigned again.
            int finalI = i;
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lists.remove(finalI);
                    setMultiPhoto();
                }
            });
            llPhoto.addView(inflate, params);
        }

        // The add tile appears only while lists holds fewer than max photos.
        if (lists.size() < max) {
            View view = ApiHelper.getResApi().getInflater().inflate(R.layout.item_photo_add, null, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API 33 onward, image access uses READ_MEDIA_IMAGES; older versions need
                    // READ_EXTERNAL_STORAGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionsUtil.request(ApiManager.getInstance().getTopActivity(), new String[]{
                                android.Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQUEST_CODE);
                    } else {
                        PermissionsUtil.request(ApiManager.getInstance().getTopActivity(), new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_REQUEST_CODE);
                    }

                }
            });
            llPhoto.addView(view, params);
        }
    }


    /**
     * upload checks for at least one photo and a non-empty etQQ before it shows the loading
     * dialog. The dialog stays up through uploadAll and is hidden in fail or by commit's
     * callbacks.
     */
    public void upload() {
        if (lists.size() == 0) {
            BMToast.show("请上传至少一张照片");
            return;
        }
        if (TextUtils.isEmpty(etQQ.getText().toString())) {
            BMToast.show("请输入QQ号");
            return;
        }
        showLoadingDialog(true);
        model.uploadAll(lists, new FeedbackApi.UploadCallback() {
            @Override
            public void success(List<String> list) {
                commit(list);
            }

            @Override
            public void fail() {
                showLoadingDialog(false);
                BMToast.show("提交失败！");
            }
        });
    }
}
