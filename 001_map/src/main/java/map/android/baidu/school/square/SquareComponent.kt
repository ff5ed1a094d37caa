/*
 * Runs the square tab of the home page: every main-info or tab-info result either shows the square
 * with its map bubbles, sub-tab list and barrage, or hides them all. init creates the three
 * presenters and joins them to this component, so they follow its lifecycle. Returning to the page
 * with a needUpdate flag refreshes sub-tab and barrage data once.
 */
package map.android.baidu.school.square

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.baidu.kotlinextends.view.gone
import com.baidu.kotlinextends.view.visible
import com.baidu.mapframework.common.util.ScreenUtils
import map.android.baidu.school.R
import map.android.baidu.school.component.BaseComponent
import map.android.baidu.school.model.FirstTabModel
import map.android.baidu.school.model.HomeMainDataInfo
import map.android.baidu.school.page.HomePage
import map.android.baidu.school.page.HomeTemplatePage
import map.android.baidu.school.widget.SchoolBraavosView

class SquareComponent(page: HomePage) : BaseComponent(page) {
    /**
     * Inflated without a parent and not attached; getView hands it to the page.
     */
    private val comRootView = inflateView(R.layout.school_square_layout, null, false)
    lateinit var scrollPresenter: SquareScrollPresenter //悬浮球presenter
    lateinit var squareSubTabPresenter: SquareSubTabPresenter //二级tab以及列表的presenter
    lateinit var scrollContent: View
    lateinit var tabContainer: LinearLayout
    lateinit var barrageContainer: SchoolBraavosView
    lateinit var squareBarragePresenter: SquareBarragePresenter

    val topEmptyView: View = comRootView.findViewById(R.id.emptyView)

    init {
        scrollPresenter = addPresenter(SquareScrollPresenter())
        squareSubTabPresenter = addPresenter(SquareSubTabPresenter())
        squareBarragePresenter = addPresenter(SquareBarragePresenter())
        initView()
    }

    private fun initView() {
        // The barrage's bottom margin is the bottom card's default height less 27dp in pixels; the
        // cast requires the parent to give margin layout params.
        barrageContainer = comRootView.findViewById(R.id.square_barrage_container)
        (barrageContainer.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            HomeTemplatePage.BOTTOM_CARD_DEFAULT_HEIGHT - ScreenUtils.dip2px(27)
        scrollContent = comRootView.findViewById(R.id.scrollContent)
        tabContainer = scrollContent.findViewById(R.id.template_container)

        // Tapping the indicator hides the floating ball through scrollPresenter.
        scrollContent.findViewById<View>(R.id.indicator_container).setOnClickListener {
            scrollPresenter.setHidden(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (page.isNavigateBack) { //如果是返回页面，需要刷新一次数据
            // A missing backward bundle or key counts as no update.
            val needUpdate = page.backwardArguments?.getBoolean("needUpdate", false) ?: false
            val callback = page.backwardArguments?.getString("callback")
            if (needUpdate) {
                // Clearing the flag stops later resumes from refreshing again with the same
                // arguments.
                page.backwardArguments.putBoolean("needUpdate", false)
                squareSubTabPresenter.refreshSubTab(callback)
                squareBarragePresenter.refreshSubTab(callback)
            }
            // Runs on every return, whether or not data was refreshed.
            squareBarragePresenter.backSquareHome()
        }
    }

    override fun getView(): View {
        return comRootView
    }

    fun show() {
        comRootView.visible()
        squareBarragePresenter.setBarrageButtonShow(View.VISIBLE)
    }

    fun hide() {
        comRootView.gone()
        squareBarragePresenter.setBarrageButtonShow(View.GONE)
    }

    override fun onBackPressed(): Boolean {
        if (squareSubTabPresenter.onBackPressed()) {//二级tab或子页面已经处理，则不退出
            return true
        } else { //直接退出
            // The web content is destroyed only when back was not consumed, just before the page
            // exits.
            squareSubTabPresenter.destroyWeb()
            return false
        }
    }

    override fun onMainInfoSuccess(data: HomeMainDataInfo.Data, secondTab: String) {
        // Any other active tab also restores the home title bar, hides the empty bar and removes
        // the square bubbles.
        if (data.activeTab == "square") {
            // The square is the tab whose key is the active tab, so the list must hold that tab.
            val squareTab = data.firstTabModelList.first { it?.key == data.activeTab }
            page.schoolAreaOverlayManager?.apply {
                setSquareBubbleData(squareTab.squareBubbleInfoList)
                showSquareBubbles()
            }
            show()
            scrollPresenter.setHidden()
            squareSubTabPresenter.onGetSquareData(squareTab, secondTab)
            squareBarragePresenter.setBarrageData(squareTab?.barrageInfo)
        } else {
            scrollPresenter.showHomeTitleBar()
            scrollPresenter.hideEmptyBar()
            hide()
            page.schoolAreaOverlayManager?.hideSquareBubbles()
        }
    }

    /**
     * For the square tab the square stays visible with the scroll panel collapsed; map bubbles are
     * left as they were.
     */
    override fun onMainInfoFail(errCode: Int, tab: String?) {
        if (tab == "square") {
            show()
            scrollPresenter.setCollapsed()
            squareSubTabPresenter.onGetDataFail()
        } else {
            scrollPresenter.showHomeTitleBar()
            scrollPresenter.hideEmptyBar()
            hide()
        }
    }

    /**
     * Same as onMainInfoSuccess, but the sub-tab presenter gets an empty second-tab key.
     */
    override fun onTabInfoSuccess(firstTabModel: FirstTabModel) {
        if (firstTabModel.key == "square") {
            page.schoolAreaOverlayManager?.apply {
                setSquareBubbleData(firstTabModel.squareBubbleInfoList)
                showSquareBubbles()
            }
            show()
            scrollPresenter.setHidden()
            squareSubTabPresenter.onGetSquareData(firstTabModel, "")
            squareBarragePresenter.setBarrageData(firstTabModel.barrageInfo)
        } else {
            scrollPresenter.showHomeTitleBar()
            scrollPresenter.hideEmptyBar()
            hide()
            page.schoolAreaOverlayManager?.hideSquareBubbles()
        }
    }

    override fun onTabInfoFail(errCode: Int, tab: String?) {
        if (tab == "square") {
            show()
            scrollPresenter.setCollapsed()
            squareSubTabPresenter.onGetDataFail()
        } else {
            scrollPresenter.showHomeTitleBar()
            scrollPresenter.hideEmptyBar()
            hide()
        }
    }

}
