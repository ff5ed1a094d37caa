/*
 * Lets the square content slide over the home page as a three-position sheet and keeps the home
 * title bar, top empty view, middle card, indicators and sub-tab button position in step with it.
 * onCreateView sizes a single ThreeSheetBehavior from screen, status bar and title bar heights and
 * attaches it to scrollContent. Its callback restyles the page when the sheet settles in state 3,
 * 4 or 5 and fades views while it slides. setCollapsed, setHidden and getScrollContentHeight act
 * on that same behavior instance.
 */
package map.android.baidu.school.square

import android.content.Context
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.baidu.mapframework.api2.ComAPIManager
import com.baidu.mapframework.common.util.ScreenUtils
import com.baidu.mapframework.uicomponent.mvvm.MVVMPresenter

import kotlin.jvm.JvmOverloads

import map.android.baidu.school.BaseComAPIManage
import map.android.baidu.school.R
import map.android.baidu.school.SchoolEntity
import map.android.baidu.school.analytics.SchoolLogger
import map.android.baidu.school.page.HomeTemplatePage
import map.android.baidu.school.util.SchoolResource
import map.android.baidu.school.widget.ThreeSheetBehavior

class SquareScrollPresenter : MVVMPresenter<SquareComponent>() {

    private val BOTTOM_HEIGHT = HomeTemplatePage.BOTTOM_CARD_DEFAULT_HEIGHT
    /**
     * getDimension returns a Float, so this stays fractional until it is truncated with toInt in
     * the peekHeight sum.
     */
    private val SQUARE_TITLE_BAR_HEIGHT = HomeTemplatePage.TITLE_BAR_HEIGHT - BaseComAPIManage.getInstance().resources2.getDimension(R.dimen.second_tab_height);

    private val scrollBehavior = ThreeSheetBehavior<View>(SchoolResource.instance.comActivity as Context)

    /**
     * Set only in state 1 and cleared in every settled state, so a slide is logged only when
     * settling followed a drag, not after a programmatic setState.
     */
    private var mHasDragging = false

    override fun onCreateView() {
        super.onCreateView()
        // When the page is reached by navigating back, none of the sizing, attachment or callback
        // below is applied.
        if (component.page.isNavigateBack) {
            return;
        }
        scrollBehavior.hideHeight = BOTTOM_HEIGHT
        // For example, with a scroll view height of 2000, a title bar of 150 after truncation, a
        // status bar of 60 and a bottom height of 300, the peekHeight is 2000 - 210 - 300 = 1490,
        // so state 4 shows 1790.
        scrollBehavior.peekHeight =
            getScrollViewHeight() - (SQUARE_TITLE_BAR_HEIGHT.toInt() + ScreenUtils.getStatusBarHeight(component.context)) - BOTTOM_HEIGHT
        scrollBehavior.isHideable = true
        scrollBehavior.isDraggable = true
        scrollBehavior.maxAnimDuration = 200
        (component.scrollContent.layoutParams as CoordinatorLayout.LayoutParams).behavior = scrollBehavior
        scrollBehavior.setBottomSheetCallback(object : ThreeSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when(newState) {
                    // Each settled branch passes the sheet's visible height to refreshBtnPos, with
                    // the same values getScrollContentHeight returns for that state.
                    4 -> {
                        showHomeTitleBar();
                        hideEmptyBar();
                        (component.scrollContent.findViewById<View>(R.id.iv_arrow_indicator)).alpha = 1f;
                        (component.scrollContent.findViewById<View>(R.id.iv_horizontal_indicator)).alpha = 0f;
                        component.page.middleCard.alpha = 0f;
                        component.squareSubTabPresenter.refreshBtnPos(scrollBehavior.peekHeight + BOTTOM_HEIGHT)
                        if (mHasDragging) {
                            SchoolLogger.getInstance().logSquareSlideShow(1)
                        }
                        mHasDragging = false
                    }
                    3 -> {
                        hideHomeTitleBar()
                        val view = (component.scrollContent.findViewById<View>(R.id.iv_arrow_indicator))
                        view.alpha = 1f
                        (component.scrollContent.findViewById<View>(R.id.iv_horizontal_indicator)).alpha = 0f
                        component.page.middleCard.alpha = 0f
                        component.squareSubTabPresenter.refreshBtnPos(getScrollViewHeight())
                        if (mHasDragging) {
                            SchoolLogger.getInstance().logSquareSlideShow(2)
                        }
                        mHasDragging = false
                    }
                    5 -> {
                        //隐藏
                        showHomeTitleBar();
                        hideEmptyBar();
                        (component.scrollContent.findViewById<View>(R.id.iv_arrow_indicator)).alpha = 0f;
                        (component.scrollContent.findViewById<View>(R.id.iv_horizontal_indicator)).alpha = 1f;
                        component.page.middleCard.alpha = 1f;
                        component.squareSubTabPresenter.refreshBtnPos(scrollBehavior.hideHeight)
                        if (mHasDragging) {
                            SchoolLogger.getInstance().logSquareSlideShow(0)
                        }
                        mHasDragging = false
                    }
                    1 -> {
                        // dragging started
                        mHasDragging = true
                        component.squareSubTabPresenter.notifySlideStart()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                var offset : Float
                // Clamps to the range 0 to 1 so the title bar and empty view alphas stay valid.
                // The raw value is still used for the middle card below.
                offset = when {
                    slideOffset < 0 -> {
                        0f
                    }
                    slideOffset > 1 -> {
                        1f
                    }
                    else -> {
                        slideOffset
                    }
                }
                // The title bar and empty view cross-fade. At an offset of 0.6 the title bar alpha
                // is 0.4 and the empty view alpha is 0.6.
                component.page.homeTitleBar.alpha = 1 - offset;
                component.topEmptyView.alpha = offset
                //start 中间卡片显示过程
                if (slideOffset < 0) {
                    component.page.middleCard.alpha = -slideOffset
                } else {
                    component.page.middleCard.alpha = 0f
                }
            }
        })
    }

    @JvmOverloads
    fun setCollapsed(useAnim: Boolean = false) {
        // This requests the same state 4 that the callback styles. With the default useAnim of
        // false, no animation is requested.
        scrollBehavior.setState(4, useAnim, false)

    }

    @JvmOverloads
    fun setHidden(useAnim: Boolean= false) {
        // This requests state 5, whose callback branch shows the middle card and puts the button
        // at hideHeight.
        scrollBehavior.setState(5, useAnim);
    }

    fun showHomeTitleBar() {
        component.page.homeTitleBar.alpha = 1f
    }

    fun hideHomeTitleBar() {
        component.page.homeTitleBar.alpha = 0f
    }

    fun hideEmptyBar() {
        component.topEmptyView.alpha = 0f
    }

    fun getScrollViewHeight(): Int {
        // The full screen height minus the top blank dimension. This is the height used for state
        // 3 and as the fallback.
        return getFullScreenHeight() - calcTopSpaceHeight()
    }

    private fun calcTopSpaceHeight(): Int {
        return (SchoolResource.instance.resources.getDimensionPixelOffset(R.dimen.square_scroll_top_blank)) + 0
    }

    private fun getFullScreenHeight(): Int {
        val resourceAPI =
            ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken)
        return ScreenUtils.getViewScreenHeight(resourceAPI.comActivity as Context)
    }

    fun getScrollContentHeight() : Int {
        // Any state other than 3, 4 or 5, such as during a drag, falls back to the full scroll
        // view height.
        return when (scrollBehavior.state) {
            3 -> {
                getScrollViewHeight()
            }
            4 -> {

                scrollBehavior.peekHeight + BOTTOM_HEIGHT
            }
            5 -> {
                scrollBehavior.hideHeight
            }
            else -> {
                getScrollViewHeight()
            }
        }
    }
}
