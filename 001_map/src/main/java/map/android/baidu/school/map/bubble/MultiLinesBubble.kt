/*
 * Draws a bubble with a title line, a subtitle line shown in the time field, and an optional
 * rounded icon. The inflated layout is snapshotted into a bitmap for an icon marker on the layer.
 * onDraw loads the icon at most once per successful load and then calls drawInternal. drawInternal
 * finds or adds the marker by bubbleUniqueID, so repeated draws replace its bitmap rather than
 * stacking markers.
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

class MultiLinesBubble(layer: BmLayer, data: SquareBubbleInfo) : Bubble(layer, data) {

    /**
     * Holds the loaded icon between draws. A null result from loadImage leaves it null, so a later
     * draw retries the download.
     */
    private var iconBmp: Bitmap? = null

    override fun onDraw(layer: BmLayer, data: SquareBubbleInfo) {
        // Only a non-empty leftPic with no cached icon triggers a load. In that case drawing is
        // deferred to the looper callback.
        if (iconBmp == null && data.leftPic.isNotEmpty()) {
            loadImage(data.leftPic) { bitmap ->
                iconBmp = bitmap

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
        val view = SchoolResource.instance.inflate(R.layout.multi_lines_bubble)

        view.findViewById<TextView>(R.id.tvTitle).text = data.title
        // subTitle fills the tvTime view.
        view.findViewById<TextView>(R.id.tvTime).text = data.subTitle
        iconBmp?.let {
            val round = SchoolResource.instance.resources.getDimension(R.dimen.bubble_icon_radius)
            view.findViewById<RoundImageView>(R.id.imgIcon).apply {
                setImageBitmap(it)
                setRadius(round, round, round, round)
            }
        }

        // The view is never attached to a window, so it is measured and laid out by hand before
        // its drawing cache can hold content.
        view.run {
            isDrawingCacheEnabled = true
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            layout(0, 0, measuredWidth, measuredHeight)
            buildDrawingCache()
        }
        val bitmap = view.drawingCache

        // The marker name doubles as its key, so two SquareBubbleInfo objects sharing a
        // bubbleUniqueID draw into the same marker.
        var iconMarker: BmIconMarker? = layer.findDrawItemByName(data.getBubbleUniqueID()) as? BmIconMarker

        if (iconMarker == null) {
            iconMarker = BmIconMarker()
            iconMarker.name = data.getBubbleUniqueID()
            layer.addDrawItem(iconMarker)
        }

        iconMarker.drawableResource = BmBitmapResource(bitmap)
        // Placement and collision settings are reapplied on every draw, so changes in x, y or
        // priority take effect.
        configBubbleShowPolicy(iconMarker, data)
        layer.commitUpdate()
    }

}
