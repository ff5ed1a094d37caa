/*
 * A cancelable image dialog loads the given URL into an ImageView that is three quarters of the
 * screen width with a 9:16 portrait shape. The window wraps that content. It closes from the close
 * button, a tap on the root view, a tap outside or Back. show() skips hosts that are finishing or
 * destroyed.
 */
package map.android.baidu.lutao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapframework.widget.GlideImgManager;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;

public class ScreenAnnouncementDialog extends Dialog {
    private ImageView imageView;
    private ImageView closeButton;
    private Context context;
    private View contentView;
    private String imageUrl;

    public ScreenAnnouncementDialog(Context context,String url) {
        super(context, R.style.BaiduMapFullDialog);
        this.contentView = ApiHelper.getResApi().getInflater().inflate(R.layout.dialog_screenannouncement, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        // Stored before bindViews, which passes it to the image loader.
        this.imageUrl = url;
        bindViews();
        setupWindow();
    }

    private void bindViews() {
        imageView = contentView.findViewById(R.id.screenannouncement);
        closeButton = contentView.findViewById(R.id.close);
        int sw = ApiHelper.getSysApi().getScreenWidth();
        // Integer math multiplies before it divides: a 1080 px screen gives 810 px wide, then 810
        // * 16 / 9 = 1440 px tall.
        sw = sw * 3/ 4 ;
        int sh = sw * 16 / 9;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sw,sh);
        imageView.setLayoutParams(layoutParams);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        // The image is loaded after the size is set, into the resized view, using the application
        // context rather than the dialog's.
        GlideImgManager.loadImage(ApiHelper.getSysApi().getApplicationContext(), imageUrl, imageView, false, false);

    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BaiduMapSlideCenterAlphaAnimation);
        window.setGravity(Gravity.CENTER);
        // WRAP_CONTENT in both directions, so the window takes the ImageView's fixed size plus the
        // surrounding layout.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelable, so super has already cancelled it, and the following dismiss
        // finds it closed.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void show() {
        Activity activity = ((Activity) this.context);
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }
        super.show();
    }
}
