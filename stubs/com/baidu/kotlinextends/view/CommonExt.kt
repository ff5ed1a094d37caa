/*
 * Stand-in for the host maps app's Kotlin view helpers: view.visible() and view.gone() for Kotlin,
 * and CommonExt.visible(view), CommonExt.gone(view) and CommonExt.findView(view, id) for callers that
 * name the helper object.
 */
package com.baidu.kotlinextends.view

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

object CommonExt {
    @JvmStatic
    fun visible(view: View?) {
        view?.visible()
    }

    @JvmStatic
    fun gone(view: View?) {
        view?.gone()
    }

    @JvmStatic
    fun <T : View> findView(root: View, id: Int): T = root.findViewById(id)
}
