/*
 * Base for home-page components that ties each component's view lifetime to callback registration
 * with its HomePage. Callbacks can therefore reach a component only between its view creation and
 * destruction. All four tab and main-info handlers are empty, so subclasses override only those
 * they need.
 */
package map.android.baidu.school.component

import android.view.View
import android.view.ViewGroup

import com.baidu.mapframework.api2.ComAPIManager
import com.baidu.mapframework.uicomponent.mvvm.MVVMComponent

import map.android.baidu.school.SchoolEntity
import map.android.baidu.school.model.FirstTabModel
import map.android.baidu.school.model.HomeMainDataInfo
import map.android.baidu.school.page.HomePage

abstract class BaseComponent(val page: HomePage) : MVVMComponent(), HomePage.SchoolCallback {
    override fun onCreateView() {
        super.onCreateView()
        // Registration comes after the base class finishes its own creation step.
        page.registerCallback(this)
    }

    override fun onDestroyView() {
        // Unregistering before super.onDestroyView stops HomePage callbacks from reaching the
        // component while its view is torn down.
        page.unRegisterCallback(this)
        super.onDestroyView()
    }

    /**
     * Inflates through the resource API bound to SchoolEntity.comToken rather than a host
     * context. By default it returns a detached view.
     */
    fun inflateView(layoutID: Int, parent: ViewGroup? = null, attach: Boolean = false): View {
        val resourceAPI = ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken)
        val view = resourceAPI.inflater.inflate(layoutID, parent, attach)
        return view
    }

    /**
     * The default false leaves the back press unhandled by this component.
     */
    open fun onBackPressed(): Boolean = false

    override fun onTabInfoFail(errCode: Int, tab: String?) {
    }

    override fun onTabInfoSuccess(firstTabModel: FirstTabModel) {
    }

    override fun onMainInfoSuccess(data: HomeMainDataInfo.Data, secondTab: String) {
    }

    override fun onMainInfoFail(errCode: Int, tab: String?) {
    }
}
