/*
 * Draws a bubble showing a title, a button label and an optional rounded icon. The layout is
 * rendered into a bitmap that becomes an icon marker on the layer. onDraw fetches the icon once
 * through loadImage and then calls drawInternal. drawInternal reuses the marker named by
 * bubbleUniqueID or adds a new one, so redrawing the same bubble updates it in place.
 */
package map.android.baidu.school.map.bubble

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView

import com.baidu.platform.comapi.bmsdk.BmIconMarker
import com.baidu.platform.comapi.bmsdk.BmLayer
import com.baidu.platform.comapi.bmsdk.style.BmBitmapResource
import com.baidu.platform.comapi.util.MLog

import map.android.baidu.school.R
import map.android.baidu.school.model.SquareBubbleInfo
import map.android.baidu.school.util.SchoolResource
import map.android.baidu.school.widget.RoundImageView

class EventClickBubble(layer: BmLayer, data: SquareBubbleInfo) : Bubble(layer, data) {

    /**
     * Cached icon: once it is set, later draws skip loading. It stays null after a failed load, so
     * the next draw tries again.
     */
    private var iconBmp: Bitmap? = null

    override fun onDraw(layer: BmLayer, data: SquareBubbleInfo) {
        // With an empty leftPic, drawing happens at once without an icon. Otherwise drawing waits
        // for the load callback on the looper thread.
        if (iconBmp == null && data.leftPic.isNotEmpty()) {
            loadImage(data.leftPic) { bitmap ->
                iconBmp = bitmap

                drawInternal(layer, data)

                if (bitmap == null) {
                    MLog.e("EventClickBubble", "load icon failed!")
                }
            }
        } else {
            drawInternal(layer, data)
        }
    }

    private fun drawInternal(layer: BmLayer, data: SquareBubbleInfo) {
        val view = SchoolResource.instance.inflate(R.layout.event_click_bubble)

        view.findViewById<TextView>(R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvBtn).text = data.button

        // Without an icon the layout's own image is kept as inflated.
        iconBmp?.let {
            val round = SchoolResource.instance.resources.getDimension(R.dimen.bubble_icon_radius)
            view.findViewById<RoundImageView>(R.id.imgIcon).apply {
                setImageBitmap(it)
                setRadius(round, round, round, round)
            }
        }

        // Measuring with UNSPECIFIED lets the view take its content size, and layout plus the
        // drawing cache then yield a bitmap of exactly that size.
        view.run {
            isDrawingCacheEnabled = true
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            layout(0, 0, measuredWidth, measuredHeight)
            buildDrawingCache()
        }
        val bitmap = view.drawingCache

        // Looking up by bubbleUniqueID keeps one marker per bubble id. An item with that name that
        // is not a BmIconMarker counts as absent.
        var iconMarker: BmIconMarker? = layer.findDrawItemByName(data.getBubbleUniqueID()) as? BmIconMarker

        if (iconMarker == null) {
            iconMarker = BmIconMarker()
            iconMarker.name = data.getBubbleUniqueID()
            layer.addDrawItem(iconMarker)
        }

        iconMarker.drawableResource = BmBitmapResource(bitmap)
        configBubbleShowPolicy(iconMarker, data)
        // Pushes the new bitmap and placement to the layer in one update.
        layer.commitUpdate()
    }

}
