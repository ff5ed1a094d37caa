/*
 * Renders a horizontally scrolling strip of sub-tabs from SecondTabModel data, plus a refresh
 * button. setTabData rebuilds the children and tags each with its model. selectTab matches keys
 * against those tags to restyle every tab and scroll the match toward the screen centre. On a tab
 * click, onItemClickedListener is notified before the tab is selected.
 */
package map.android.baidu.school.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import com.baidu.mapframework.common.util.ScreenUtils

import map.android.baidu.school.BaseComAPIManage
import map.android.baidu.school.R
import map.android.baidu.school.model.SecondTabModel
import map.android.baidu.school.util.AlphaPressTouchListener
import map.android.baidu.school.util.SchoolResource

class SquareSubTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleInt: Int = 0
) : FrameLayout(context, attrs, defStyleInt) {
    var onItemClickedListener: OnItemClickedListener? = null
    /**
     * Gaps in dp after each tab: middle tabs get 0, and only the last tab gets the 5 set in init.
     */
    private var tabMarginMid = 0
    private var tabMarginLast = 0
    private lateinit var scrollView: HorizontalScrollView
    private lateinit var tabContainer: LinearLayout
    private lateinit var refreshBtn: ImageView

    init {
        SchoolResource.instance.inflate(R.layout.square_sub_tab_layout, this, true)
        scrollView = findViewById(R.id.scrollTab)
        tabContainer = findViewById(R.id.square_tab_container)
        refreshBtn = findViewById(R.id.imgRefresh)
        tabMarginLast = 5

        refreshBtn.apply {
            AlphaPressTouchListener.enable(this)
            setOnClickListener {
                // Spins the button one full turn in 500 ms as feedback while the listener handles
                // the refresh.
                ObjectAnimator.ofFloat(it, "rotation", 0f, 360f).setDuration(500).start()
                onItemClickedListener?.onClickRefresh(refreshBtn)
            }
        }
    }

    fun setTabData(dataList: List<SecondTabModel>, secondTab: String) {
        tabContainer.removeAllViews()
        dataList.forEachIndexed { index: Int, tabData: SecondTabModel ->
            createTabView(tabData).apply {
                // The model stored as the tag is where selectTab reads the key from.
                tag = tabData
                val lp = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.CENTER
                lp.marginEnd = if (index == dataList.size - 1) {
                    ScreenUtils.dip2px(tabMarginLast)
                } else {
                    ScreenUtils.dip2px(tabMarginMid)
                }

                setOnClickListener {
                    onItemClickedListener?.onItemClicked(this, index, tabData)
                    this@SquareSubTabLayout.selectTab(true, tabData.key)
                }
                tabContainer.addView(this, lp)
            }
        }

        // The initial selection passes isClicked false, setting it apart from a tap on a tab.
        if (dataList.isNotEmpty()) {
            selectTab(false, secondTab)
        }
    }

    private fun createTabView(tabData: SecondTabModel): View {
        // Tab views are built with the host activity's context rather than this layout's.
        val context = BaseComAPIManage.getInstance().activity as Context
        return SingleSquareSubTabView(context).apply {
            setTabData(tabData)
        }
    }

    fun selectTab(isClicked: Boolean, tabKey: String) {
        val itemViews = tabContainer.childCount
        for (i in 0 until itemViews) {
            val v = tabContainer.getChildAt(i)
            val tabKey1 = (v.tag as? SecondTabModel)?.key ?: ""
            val status = tabKey1 == tabKey
            // Every tab is restyled, so the previous selection is cleared in the same pass.
            updateSelectTabViewStyle(isClicked, status, v as SingleSquareSubTabView)
            if (status) {
                scrollSelectTabToCenterHorizontal(v)
            }
        }
    }

    private fun updateSelectTabViewStyle(
        isClicked: Boolean, isSelected: Boolean,
        tabItemView: SingleSquareSubTabView
    ) {
        tabItemView.setSelectedStatus(isClicked, isSelected)
    }

    private fun scrollSelectTabToCenterHorizontal(tabItemView: View) {
        // The 100 ms delay gives newly added tabs time to be laid out, so width and left are
        // measured.
        tabItemView.postDelayed({
            val tabItemWidth = tabItemView.width
            val screenWidth = ScreenUtils.getScreenWidth()

            // Example: a 1080 px screen and a 200 px tab give an offset of 440. A tab at left 900
            // then scrolls to 460, which centres it if the scroll view starts at the screen's left
            // edge.
            val offset = screenWidth / 2 - tabItemWidth / 2
            val distance = tabItemView.left - offset
            scrollView.smoothScrollTo(distance, 0)
        }, 100)
    }

    /**
     * Callbacks for the refresh button and for tab taps; onItemClicked receives the tab view, its
     * position and its model.
     */
    interface OnItemClickedListener {
        fun onClickRefresh(view: View)
        fun onItemClicked(view: View, index: Int, data: SecondTabModel)
    }
}
