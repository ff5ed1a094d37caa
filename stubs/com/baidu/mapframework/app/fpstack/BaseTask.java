/*
 * Stand-in for the host maps app's container activity. It shows the components' pages, one at a time,
 * on its own page stack: navigating detaches the current page and adds the new one; going back removes
 * the top page and re-attaches the one below, which learns it was navigated back to. Back presses reach
 * the top page first.
 */
package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

public class BaseTask extends FragmentActivity {
    private final Stack<BasePage> pageStack = new Stack<>();
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        TaskManagerFactory.getTaskManager().setContainerActivity(this);
    }

    @Override
    protected void onDestroy() {
        TaskManagerFactory.getTaskManager().clearContainerActivity(this);
        super.onDestroy();
    }

    public Stack<BasePage> getPageStack() {
        return pageStack;
    }

    public BasePage getTopPage() {
        return pageStack.isEmpty() ? null : pageStack.peek();
    }

    /** Opens a new page of pageClass; with clearTop an earlier page of that class and all above it go first. */
    public void navigateTo(Class<?> pageClass, Bundle args, boolean clearTop) {
        BasePage page;
        try {
            page = (BasePage) pageClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot open page " + pageClass.getName(), e);
        }
        page.setArguments(args == null ? new Bundle() : args);
        page.setNavigatedBack(false, null);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (clearTop) {
            int index = indexOf(pageClass);
            while (index >= 0 && pageStack.size() > index) {
                transaction.remove(pageStack.pop());
            }
        }
        if (!pageStack.isEmpty()) {
            transaction.detach(pageStack.peek());
        }
        pageStack.push(page);
        transaction.add(containerId, page).commitNowAllowingStateLoss();
    }

    /** Removes page (the top one) and shows the page below with args; with no page left the activity ends. */
    public void goBack(BasePage page, Bundle args) {
        if (pageStack.isEmpty() || pageStack.peek() != page) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(pageStack.pop());
        if (pageStack.isEmpty()) {
            transaction.commitNowAllowingStateLoss();
            finish();
            return;
        }
        BasePage below = pageStack.peek();
        below.setNavigatedBack(true, args);
        below.onBackFromOtherPage(args);
        transaction.attach(below).commitNowAllowingStateLoss();
    }

    /** Removes the pages of pageClass below the top page; the top page stays. */
    public void removePages(Class<?> pageClass) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = pageStack.size() - 2; i >= 0; i--) {
            if (pageStack.get(i).getClass() == pageClass) {
                transaction.remove(pageStack.remove(i));
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** The system's answer to a permission request goes to the top page. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BasePage top = getTopPage();
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        BasePage top = getTopPage();
        if (top == null) {
            super.onBackPressed();
        } else if (!top.onBackPressed()) {
            top.goBack();
        }
    }

    private int indexOf(Class<?> pageClass) {
        for (int i = 0; i < pageStack.size(); i++) {
            if (pageStack.get(i).getClass() == pageClass) {
                return i;
            }
        }
        return -1;
    }
}
