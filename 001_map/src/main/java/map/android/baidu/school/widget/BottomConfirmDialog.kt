/*
 * Shows a full-size confirm panel with two buttons by adding an inflated layout straight into a
 * fragment's root view instead of a window. Either button reports which one was tapped to the
 * callback and then removes the panel, while a tap on the backdrop only removes it. Being shown
 * means having a parent, so show, dismiss and isShowing all key off the view's parent.
 */
package map.android.baidu.school.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import map.android.baidu.school.R
import map.android.baidu.school.util.AlphaPressTouchListener
import map.android.baidu.school.util.SchoolResource

class BottomConfirmDialog constructor(
    positiveTitle: String,
    negativeTitle: String,
    val page: Fragment,
    clickCallback: (isPositiveBtn: Boolean) -> Unit
) {
    private val dialogRootView = SchoolResource.instance.inflate(R.layout.dialog_bottom_confirm)

    init {
        dialogRootView.findViewById<TextView>(R.id.tvPositive).apply {
            AlphaPressTouchListener.enable(this)
            text = positiveTitle
            setOnClickListener {
                clickCallback(true)
                dismiss()
            }
        }
        dialogRootView.findViewById<TextView>(R.id.tvNegative).apply {
            AlphaPressTouchListener.enable(this)
            text = negativeTitle
            setOnClickListener {
                clickCallback(false)
                dismiss()
            }
        }
        dialogRootView.setOnClickListener {
            dismiss()
        }
    }

    fun show() {
        val layoutPara = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 避免重复添加
        if (dialogRootView.parent == null) {
            (page.view as? ViewGroup)?.addView(dialogRootView, layoutPara)
        } else {
            (dialogRootView.parent as ViewGroup).run {
                // Detaching first avoids the exception addView throws for a child that already has
                // a parent, and it also moves the panel to the top of the page's children.
                removeView(dialogRootView)
                (page.view as? ViewGroup)?.addView(dialogRootView, layoutPara)
            }
        }
    }

    fun dismiss() {
        if (dialogRootView.parent != null) {
            (dialogRootView.parent as ViewGroup).removeView(dialogRootView)
        }
    }

    fun isShowing(): Boolean {
        return dialogRootView.parent != null
    }
}
