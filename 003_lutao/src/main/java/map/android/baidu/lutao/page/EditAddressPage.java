/*
 * Adds, edits or deletes one address record through the UploadApi held in model. initView reads an
 * optional AddressBean from the "bean" argument, and that one field sets the mode. When it is
 * present, initData fills the three inputs from it and shows the right-hand delete action, and a
 * save updates that record by its id. When it is absent, a save creates a new record. Each request
 * shows a loading dialog, hides it in both callbacks, and leaves the page only when the response
 * code is 0.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.widget.BMToast;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.bean.AddressBean;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.UploadApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.ScreenUtils2;

import org.json.JSONObject;

public class EditAddressPage extends BasePage<UploadApi> implements View.OnClickListener {
    private TextView tvRight;
    private EditText etName, etPhone, etAddress;
    /**
     * Null means add mode. It is set once in initView from the arguments, and every later step
     * reads it to choose update or add and to allow delete.
     */
    private AddressBean bean;

    @Override
    protected void initData() {
        // Uses the views found in initView, so it assumes initView has already run. In add mode
        // the inputs stay empty and tvRight keeps the visibility it has in the layout.
        if (bean != null) {
            etName.setText(bean.getName());
            etPhone.setText(bean.getPhone());
            etAddress.setText(bean.getAddress());
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        try {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("bean")) {
                // A parcel of the wrong type, or a failure to unpack it, lands in the catch below
                // and leaves bean null.
                bean = bundle.getParcelable("bean");
            }
        } catch (Exception e) {
            // Without a valid bean the page works in add mode
        }

        View ivTop = viewGroup.findViewById(R.id.iv_top_bottom);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        // Sizes the top view to the status bar height so the content starts below the bar.
        ivTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        tvRight = viewGroup.findViewById(R.id.tv_right);
        etName = viewGroup.findViewById(R.id.et_name);
        etPhone = viewGroup.findViewById(R.id.et_phone);
        etAddress = viewGroup.findViewById(R.id.et_address);

        viewGroup.findViewById(R.id.ll_back).setOnClickListener(this);
        viewGroup.findViewById(R.id.tv_save).setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_lutao_edit_address;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                // The fields are checked in the order name, phone, address, and the first empty
                // one shows its toast and stops the save, so a tap shows at most one message.
                // Whitespace-only text counts as filled because only null or zero length is
                // tested.
                if (TextUtils.isEmpty(etName.getText())) {
                    BMToast.show("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText())) {
                    BMToast.show("电话不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etAddress.getText())) {
                    BMToast.show("地址不能为空");
                    return;
                }
                // The same button serves both modes; bean alone decides, not whether any field was
                // changed.
                if (bean != null) {
                    updateAddress();
                } else {
                    addAddress();
                }
                break;
            case R.id.tv_right:
                // Delete needs the bean's id, so a tap in add mode does nothing.
                if (bean != null) {
                    deleteAddress();
                }
                break;
        }
    }

    private void updateAddress() {
        showLoadingDialog(true);
        // The numeric id becomes a string by concatenation (id 42 is sent as "42"), and the
        // current text of all three fields is sent whether or not it changed.
        model.submit(bean.getId() + "", etName.getText().toString(), etPhone.getText().toString(), etAddress.getText()
                .toString(), new JsonCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                showLoadingDialog(false);
                try {
                    // getInt throws when "code" is missing or not a number. The catch below
                    // swallows that, so the page stays open with no message, just as it does for
                    // any nonzero code.
                    if (response.getInt("code") == 0) {
                        BMToast.show("修改成功");
                        onBackPressed();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, JSONObject error) {
                // An error only hides the dialog; the inputs keep their text so the user can tap
                // save again.
                showLoadingDialog(false);
            }
        });
    }

    private void deleteAddress() {
        showLoadingDialog(true);
        // Sends only the id and ignores the entered text. On code 0 the page closes; otherwise it
        // stays open.
        model.delete("" + bean.getId(), new JsonCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                showLoadingDialog(false);
                try {
                    if (response.getInt("code") == 0) {
                        BMToast.show("删除成功");
                        onBackPressed();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, JSONObject error) {
                showLoadingDialog(false);
            }
        });
    }

    private void addAddress() {
        showLoadingDialog(true);
        // Sends the three texts with no id, so the server creates a new record. The response is
        // handled the same way as in the update path.
        model.upload(etName.getText().toString(), etPhone.getText().toString(), etAddress.getText().toString(), new
                JsonCallback() {
                    @Override
                    public void onResponse(int statusCode, JSONObject response) {
                        showLoadingDialog(false);
                        try {
                            if (response.getInt("code") == 0) {
                                BMToast.show("添加成功");
                                onBackPressed();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, JSONObject error) {
                        showLoadingDialog(false);
                    }
                });
    }

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
