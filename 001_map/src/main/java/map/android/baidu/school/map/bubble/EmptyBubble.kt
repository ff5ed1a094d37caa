/*
 * A bubble whose onDraw does nothing, so no marker is created or updated for its data.
 */
package map.android.baidu.school.map.bubble

import com.baidu.platform.comapi.bmsdk.BmLayer

import map.android.baidu.school.model.SquareBubbleInfo

class EmptyBubble(layer: BmLayer, data: SquareBubbleInfo) : Bubble(layer, data) {
    override fun onDraw(layer: BmLayer, data: SquareBubbleInfo) {
    }
}
