/*
 * Parses JSON strings into objects with one shared Gson, returning null instead of throwing for
 * empty input, a null class or malformed JSON.
 */
package map.android.baidu.school.util

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

object GsonUtil {
    private val sGson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    // 将json字符串转成bean对象
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>?): T? {
        try {
            if (TextUtils.isEmpty(json) || null === clazz) {
                return null
            }
            return sGson.fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return null
    }

}
