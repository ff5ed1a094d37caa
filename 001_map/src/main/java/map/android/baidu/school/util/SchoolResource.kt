/*
 * Exposes the framework resource API, obtained with the component token, as a lazily created
 * singleton that forwards every ComResourceApi call by delegation.
 */
package map.android.baidu.school.util

import com.baidu.mapframework.api2.ComAPIManager
import com.baidu.mapframework.api2.ComResourceApi

import map.android.baidu.school.SchoolEntity

class SchoolResource private constructor(
    resourceApi: ComResourceApi
) : ComResourceApi by resourceApi {

    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SchoolResource(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken))
        }
    }
}
