/*
 * Tells the user that the storage is full before a save.
 */
package cn.garrilix.motu.dialog;

import android.app.AlertDialog;
import android.content.Context;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class SdcardFullDialog extends AlertDialog {

    public SdcardFullDialog(Context context) {
        super(context);
        setMessage(PhotoAPIProxy.getString(R.string.sdcard_full));
        setButton(BUTTON_POSITIVE, PhotoAPIProxy.getString(R.string.operate_confirm), (OnClickListener) null);
    }
}
