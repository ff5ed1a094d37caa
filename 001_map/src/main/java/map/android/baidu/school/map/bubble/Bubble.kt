/*
 * Base for map bubbles that render one SquareBubbleInfo onto a BmLayer. draw() hands off to the
 * subclass's onDraw. loadImage fetches a remote icon with Glide on a background task and posts the
 * result back through LooperManager. configBubbleShowPolicy copies position and collision priority
 * onto whichever marker the subclass builds.
 */
package map.android.baidu.school.map.bubble

import android.graphics.Bitmap

import com.baidu.mapframework.nirvana.concurrent.ConcurrentManager
import com.baidu.mapframework.nirvana.concurrent.ConcurrentTask
import com.baidu.mapframework.nirvana.looper.LooperManager
import com.baidu.mapframework.nirvana.looper.LooperTask
import com.baidu.mapframework.nirvana.module.Module
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig
import com.baidu.platform.comapi.bmsdk.BmIconMarker
import com.baidu.platform.comapi.bmsdk.BmLayer
import com.baidu.platform.comapi.util.MLog
import com.bumptech.glide.Glide

import map.android.baidu.school.R
import map.android.baidu.school.model.SquareBubbleInfo
import map.android.baidu.school.util.SchoolResource

abstract class Bubble(val layer: BmLayer, val data: SquareBubbleInfo) {

    /**
     * Pixel size of the square icon, used as both width and height of the Glide request.
     */
    private val imageSize = SchoolResource.instance
        .resources.getDimensionPixelSize(R.dimen.bubble_icon_size)

    abstract fun onDraw(layer: BmLayer, data: SquareBubbleInfo)

    fun draw() {
        onDraw(layer, data)
    }

    /**
     * The callback is posted even when loading throws, and then it receives null, so callers must
     * cope with a missing icon.
     */
    fun loadImage(url: String, callback: (bmp: Bitmap?) -> Unit) {
        //放到后台队列中去处理
        ConcurrentManager.executeTask(Module.GLIDE_MODULE, object : ConcurrentTask() {
            override fun run() {
                var bitmap: Bitmap? = null
                try {
                    // get() blocks until the bitmap is ready, which is why this runs on a
                    // ConcurrentManager task. centerCrop fills an imageSize by imageSize square.
                    bitmap = Glide.with(SchoolResource.instance.comActivity)
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .error(SchoolResource.instance.getDrawable(R.drawable.default_bubble_icon))
                        .into(imageSize, imageSize)
                        .get()
                } catch (e: Exception) {
                    MLog.e("Bubble", "load error!")
                }

                //再回到主线程执行回调
                LooperManager.executeTask(Module.GLIDE_MODULE, object : LooperTask() {
                    override fun run() {
                        callback(bitmap)
                    }
                }, ScheduleConfig.forData())
            }

        }, ScheduleConfig.forData())
    }

    open fun configBubbleShowPolicy(marker: BmIconMarker, data: SquareBubbleInfo) {
        marker.x = data.x
        marker.y = data.y
        marker.located = 2
        // Priority is narrowed to Short and wraps outside its range, for example 40000 becomes
        // -25536.
        marker.collisionPriority = data.priority.toShort()
        marker.collisionBehavior = 2
    }

}
