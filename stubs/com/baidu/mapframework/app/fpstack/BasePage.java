/*
 * Stand-in for the host maps app's page: an androidx Fragment shown by the container activity (BaseTask)
 * on its page stack. goBack pops it and hands an optional Bundle to the page below.
 */
package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BasePage extends Fragment {
    /** What the page above handed back with goBack(Bundle); null after a plain navigation. */
    protected Bundle mBackArgs;
    private boolean navigateBack;

    public void goBack() {
        goBack(null);
    }

    public void goBack(Bundle args) {
        BaseTask task = (BaseTask) getActivity();
        if (task != null) {
            task.goBack(this, args);
        }
    }

    public boolean isNavigateBack() {
        return navigateBack;
    }

    public Bundle getBackwardArguments() {
        return mBackArgs;
    }

    /** Called on the page below when the page above goes back. */
    public void onBackFromOtherPage(Bundle args) {
    }

    /** The top page sees a back press first; false lets the host go back. */
    public boolean onBackPressed() {
        return false;
    }

    void setNavigatedBack(boolean navigateBack, Bundle backArgs) {
        this.navigateBack = navigateBack;
        this.mBackArgs = backArgs;
    }
}
