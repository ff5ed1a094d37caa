/*
 * Callback notified when a Fragment's view is created and when that Fragment is destroyed.
 */
package com.baidu.components.picture.basic;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * @describe：监听Fragment声明周期
 */

public interface IBridgeViewLifecycle {

    void onDestroy(Fragment fragment);

    void onViewCreated(Fragment fragment, View rootView, Bundle savedInstanceState);
}
