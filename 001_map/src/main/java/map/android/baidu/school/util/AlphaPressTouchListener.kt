/*
 * Dims a view to a set alpha while it is pressed and restores full opacity on release or cancel.
 * enable installs it as the view's touch listener.
 */
package map.android.baidu.school.util

import android.view.MotionEvent
import android.view.View

class AlphaPressTouchListener constructor(
    private val alpha: Float
) : View.OnTouchListener {
    companion object {
        const val PressAlphaIconVal = 0.4f

        @JvmOverloads
        @JvmStatic
        fun enable(view: View, pressAlpha: Float = PressAlphaIconVal) {
            view.setOnTouchListener(AlphaPressTouchListener(pressAlpha))
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                v!!.alpha = alpha
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v!!.alpha = 1f;
            }
        }

        // Not consuming the event lets the view's click listener still fire.
        return false
    }
}
