/*
 * Maps a square bubble's type string to the Bubble subclass that draws it on the given map layer,
 * through one lazily created shared factory instance.
 */
package map.android.baidu.school.map.bubble

import com.baidu.platform.comapi.bmsdk.BmLayer
import map.android.baidu.school.model.SquareBubbleInfo

class SquareBubbleFactory private constructor() : IBubbleFactory {
    companion object {
        @JvmStatic
        val instance: IBubbleFactory by lazy { SquareBubbleFactory() }
    }

    override fun create(layer: BmLayer, data: SquareBubbleInfo): Bubble {
        // These literals must match SquareBubbleInfo's TYPE_ constants; any unmatched type yields
        // an EmptyBubble, never null.
        return when (data.type) {
            "single" -> SingleLineBubble(layer, data)
            "lines" -> MultiLinesBubble(layer, data)
            "eventclick" -> EventClickBubble(layer, data)
            else -> EmptyBubble(layer, data)
        }
    }
}
