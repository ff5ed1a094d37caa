/* Stand-in for the host maps app's toast. */
package com.baidu.mapframework.widget;

import android.widget.Toast;

import standin.Host;

public class MToast {
    public static void show(String text) {
        Toast.makeText(Host.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
