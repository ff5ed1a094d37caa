/*
 * Maps a layer and one SquareBubbleInfo to a concrete Bubble instance.
 */
package map.android.baidu.school.map.bubble

import com.baidu.platform.comapi.bmsdk.BmLayer

import map.android.baidu.school.model.SquareBubbleInfo

interface IBubbleFactory {

    fun create(layer: BmLayer, data: SquareBubbleInfo): Bubble

}
