/*
 * Holds one square map bubble as Gson reads it: its position, the type SquareBubbleFactory
 * switches on, texts, picture, link and priority. Each field has a default, so keys missing from
 * the JSON keep it.
 */
package map.android.baidu.school.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SquareBubbleInfo : INoProGuard {
    companion object {
        const val TYPE_SINGLE = "single"
        const val TYPE_LINES = "lines"
        const val TYPE_EVENT = "eventclick"
    }

    @Expose
    @SerializedName("x")
    var x: Double = 0.0

    @Expose
    @SerializedName("y")
    var y: Double = 0.0

    @Expose
    @SerializedName("uid")
    var uid: String = ""

    @Expose
    @SerializedName("type")
    var type: String = ""

    @Expose
    @SerializedName("title")
    var title: String = ""

    @Expose
    @SerializedName("subtitle")
    var subTitle: String = ""

    @Expose
    @SerializedName("button")
    var button: String = ""

    @Expose
    @SerializedName("leftpic")
    var leftPic: String = ""

    @Expose
    @SerializedName("url")
    var url: String = ""

    @Expose
    @SerializedName("priority")
    var priority: Int = 1

    /**
     * Joins uid with the title's hash, e.g. uid "a1" and title "A" give "a1_65", so one uid with
     * two titles yields two different IDs.
     */
    fun getBubbleUniqueID() = uid + "_" + title.hashCode() // uniq string 相当于每个广场气泡id
}
