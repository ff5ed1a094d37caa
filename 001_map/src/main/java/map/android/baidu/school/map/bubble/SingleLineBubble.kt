/*
 * Draws the simplest bubble: one title line beside an optional rounded icon. Its layout becomes an
 * icon marker on the layer. As in the other bubble types, onDraw loads the icon once through
 * loadImage before calling drawInternal. drawInternal snapshots the view to a bitmap and puts it
 * on the marker keyed by bubbleUniqueID, creating that marker only the first time.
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

class SingleLineBubble(layer: BmLayer, data: SquareBubbleInfo) : Bubble(layer, data) {

    /**
     * Null until a load succeeds. A failed load leaves it null, so the next onDraw attempts the
     * download again.
     */
    private var iconBmp: Bitmap? = null

    override fun onDraw(layer: BmLayer, data: SquareBubbleInfo) {
        // Skips loading when leftPic is empty or an icon is already cached, and draws
        // synchronously in that case.
        if (iconBmp == null && data.leftPic.isNotEmpty()) {
            loadImage(data.leftPic) { bitmap ->
                iconBmp = bitmap

                // The bubble is drawn even when the bitmap is null, just without an icon.
                drawInternal(layer, data)

                if (bitmap == null) {
                    MLog.e("MultiLinesBubble", "load icon failed!")
                }
            }
        } else {
            drawInternal(layer, data)
        }
    }

    private fun drawInternal(layer: BmLayer, data: SquareBubbleInfo) {
        val view = SchoolResource.instance.inflate(R.layout.singline_line_bubble)

        view.findViewById<TextView>(R.id.tvTitle).text = data.title
        iconBmp?.let {
            val round = SchoolResource.instance.resources.getDimension(R.dimen.bubble_icon_radius)
            view.findViewById<RoundImageView>(R.id.imgIcon).apply {
                setImageBitmap(it)
                setRadius(round, round, round, round)
            }
        }

        // Measures unconstrained and lays out at the origin, so the drawing cache matches the
        // content's natural size.
        view.run {
            isDrawingCacheEnabled = true
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            layout(0, 0, measuredWidth, measuredHeight)
            buildDrawingCache()
        }
        val bitmap = view.drawingCache

        // Reusing an existing marker with this name keeps one marker per bubble id across redraws.
        var iconMarker: BmIconMarker? = layer.findDrawItemByName(data.getBubbleUniqueID()) as? BmIconMarker

        if (iconMarker == null) {
            iconMarker = BmIconMarker()
            iconMarker.name = data.getBubbleUniqueID()
            layer.addDrawItem(iconMarker)
        }

        iconMarker.drawableResource = BmBitmapResource(bitmap)
        configBubbleShowPolicy(iconMarker, data)
        // Commits the marker's new resource and placement to the layer.
        layer.commitUpdate()
    }

}
