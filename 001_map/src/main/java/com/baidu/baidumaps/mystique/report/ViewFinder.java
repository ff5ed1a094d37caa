/*
 * Finds a view by tag by walking up the hierarchy from a given view, and checks two fixed tag
 * strings.
 */
package com.baidu.baidumaps.mystique.report;

import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.mystique.view.MystiqueChildView;

/**
 * 获取view的工具
 *
 */
public class ViewFinder {
    /**
     * 通过顶层view找到tag
     * @param targetTag String
     * @param parent View
     * @return View
     */
    public static View findViewByTag(String targetTag, View parent) {

        // An empty tag returns the starting view itself.
        if (TextUtils.isEmpty(targetTag)) {
            return parent;
        }
        // The search begins at the parent's parent, so the starting view's own tag is never
        // checked.
        View view = parent.getParent() instanceof View ? (View) parent.getParent() : null;

        while (view != null) {
            // The first MystiqueChildView ancestor ends the walk and the search continues in its
            // subtree, which may return null; reaching the root without a match also returns null.
            if (view instanceof MystiqueChildView) {
                view = view.findViewWithTag(targetTag);
                break;
            } else if (targetTag.equals(view.getTag())) {
                break;
            } else {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
        }
        return view;
    }

    /**
     * tab切换
     * @param tag String
     * @return boolean
     */
    public static boolean isTabChange(String tag) {
        return "tabChange".equals(tag);
    }

    /**
     * 收起展开
     * @param tag String
     * @return boolean
     */
    public static boolean isFold(String tag) {
        return "fold".equals(tag);
    }
}
