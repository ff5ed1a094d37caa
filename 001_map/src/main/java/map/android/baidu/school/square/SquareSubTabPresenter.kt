/*
 * Shows the square page's second-level tabs by placing a tab strip and one web view for the chosen
 * tab in the same container. Data comes in through onGetSquareData or onGetDataFail. Tab clicks
 * and script callbacks both go through showSubTab, which pauses and detaches the current view and
 * then reuses or creates a cached view for the tab key. Each cached view loads the square URL only
 * the first time it is shown. The public refresh, slide and changeTab methods run JavaScript in
 * whichever view is current, so they do nothing before any tab is shown or after destroyWeb clears
 * the cache.
 */
package map.android.baidu.school.square

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.baidu.kotlinextends.view.CommonExt
import com.baidu.mapframework.braavos.CallbackContext
import com.baidu.mapframework.common.util.ScreenUtils
import com.baidu.mapframework.uicomponent.mvvm.MVVMPresenter

import map.android.baidu.school.BaseComAPIManage
import map.android.baidu.school.R
import map.android.baidu.school.analytics.SchoolLogger
import map.android.baidu.school.model.FirstTabModel
import map.android.baidu.school.model.SecondTabModel
import map.android.baidu.school.util.SchoolResource
import map.android.baidu.school.widget.BottomConfirmDialog
import map.android.baidu.school.widget.SchoolBraavosView
import map.android.baidu.school.widget.SquareSubTabLayout

class SquareSubTabPresenter: MVVMPresenter<SquareComponent>(){
    /**
     * 大厅子页面的高度
     */
   private val tabHeight:Int = BaseComAPIManage.getInstance().resources2.getDimension(R.dimen.square_tab_height).toInt()
    private lateinit var tabLayout:SquareSubTabLayout
    private var bottomDialog: BottomConfirmDialog?=null
    //linkedHashMap 有序
    private val tabWebViewMap = LinkedHashMap<String, WebHolder?>()
    //当前显示的WebView
    private var curWebView: SchoolBraavosView?=null
    //一级导航数据
    private var firstTabModel:FirstTabModel?=null

    fun onGetSquareData(data: FirstTabModel, secondTabKey:String) {
        hideFailTip()
        CommonExt.visible(component.tabContainer)
        // Only the first successful load builds the tabs. firstTabModel is never cleared here, so
        // later calls only hide the fail tip and show the container, and their data and key are
        // ignored.
        if (firstTabModel == null) {
            // The tab strip is added before initTabContent adds the web view, so the strip comes
            // first in the container.
            component.tabContainer.removeAllViews()
            initTabLayout(data,secondTabKey)
            initTabContent(data,secondTabKey)
            firstTabModel = data
        }
    }

    fun onGetDataFail() {
        CommonExt.gone(component.tabContainer)
        showFailTip()
    }

    private fun initTabLayout(data: FirstTabModel, secondTabKey: String) {
        val activity= SchoolResource.instance.comActivity as Context
        tabLayout = SquareSubTabLayout(activity)
        // The preselected key comes from findSecondTabByKey, so an empty or unknown key selects
        // the first tab.
        val selectedKey = if (data.secondTabModelList.isNullOrEmpty()) secondTabKey else findSecondTabByKey(data,secondTabKey).key
        tabLayout.setTabData(data.secondTabModelList,selectedKey)
        tabLayout.onItemClickedListener = object :SquareSubTabLayout.OnItemClickedListener{
            override fun onItemClicked(view: View, index: Int, secondTabModel: SecondTabModel) {
                showSubTab(data.squareUrl,secondTabModel)
                // Runs after showSubTab, so the tab's JSON goes to the script of the view that was
                // just shown.
                changeTab(secondTabModel.sourceJson.toString())
                SchoolLogger.getInstance().logSquareTabClick(data.key)
            }

            override fun onClickRefresh(view: View) {
                refreshSubTab()
                SchoolLogger.getInstance().logRefresh()
            }
        }
        val layoutParams  = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        val margin = SchoolResource.instance.resources.getDimensionPixelOffset((R.dimen.square_sub_tab_margin))
        layoutParams.marginStart = margin
        layoutParams.marginEnd = margin
        component.tabContainer.addView(tabLayout,layoutParams)
    }

    override fun onResume() {
        super.onResume()
        curWebView?.onResume()
    }

    override fun onPause() {
        // Pauses the view before the presenter's own pause, the reverse of the order in onResume.
        curWebView?.onPause()
        super.onPause()
    }
    private fun initTabContent(data: FirstTabModel,secondTab:String) {
        if(data.secondTabModelList == null || data.secondTabModelList.isEmpty())
            return
        showSubTab(data.squareUrl,findSecondTabByKey(data,secondTab))
    }

    private fun showSubTab(linkH5: String, subTab: SecondTabModel) {
        // If the tab that is already shown is picked again, its view is removed, added back and
        // resumed, but it is not reloaded.
        curWebView?.onPause()
        curWebView?.let { component.tabContainer.removeView(it) }
        var holder = tabWebViewMap[subTab.key]
        if (holder == null) {
            val schoolBraavosView = SchoolBraavosView(SchoolResource.instance.comActivity as Context)
            holder = WebHolder(schoolBraavosView,  false)
            tabWebViewMap[subTab.key] = holder

            // These callbacks keep the linkH5 and subTab values from when the view was created, so
            // onGetCurrentTabInfo always reports the tab this view belongs to.
            schoolBraavosView.setOnActionCallback(object : SchoolBraavosView.ActionCallback{
                override fun action(id: String?, actionType: String, callbackContext: CallbackContext?) {
                    val report = "举报"
                    val delete = "删除"
                    val cancel = "取消"
                    // Any action type other than "report" gets the delete text.
                    val text = if ("report" == actionType) report else delete
                    bottomDialog = BottomConfirmDialog(text,cancel,component.page as Fragment){confirm:Boolean->
                        if(confirm){
                            // The script gets the id back only when the user confirms. Cancelling
                            // sends no reply.
                            callbackContext?.success("{\"id\": \"${id}\"}")
                        }
                    }
                    bottomDialog!!.show()
                }

                override fun onChangeTab(tabKey: String?, needUpdate: String?) {
                    // Ignored while firstTabModel is still null, which is the case during the
                    // first showSubTab call made from onGetSquareData.
                    firstTabModel?.let {
                        if(tabKey != null) {
                            val secondTabModel = findSecondTabByKey(it, tabKey)
                            // Moves the tab strip to the requested key before showing that tab's
                            // view, so the strip and the content stay in sync.
                            tabLayout.selectTab(false, tabKey)
                            showSubTab(linkH5, secondTabModel)
                        }
                    }
                    // The refresh goes to curWebView, which by now is the newly shown tab if
                    // tabKey was set.
                    if ("1" == needUpdate) {
                        refreshSubTab()
                    }
                }

                override fun onGetWebHeight(callbackContext: CallbackContext?) {
                    // For example, 2000 px of scroll content minus 120 px of tab height gives
                    // px2dip(1880).
                    callbackContext?.success(ScreenUtils.px2dip(component.scrollPresenter.getScrollContentHeight() - tabHeight, BaseComAPIManage.getInstance().activity as Context))
                }

                override fun onGetCurrentTabInfo(callbackContext: CallbackContext?) {
                    callbackContext?.success(subTab.sourceJson.toString())
                }

                override fun onShowGallery(selectIndex: Int, imageUrlList: MutableList<String>?) {
                    component.page.showPreviewPicture(selectIndex,imageUrlList)
                }
            })

        }

        curWebView = holder.schoolBraavosView
        curWebView?.updateOffset()
        //此处宽高为match_parent
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        component.tabContainer.addView(curWebView,layoutParams)

        curWebView?.onResume()
        // hasLoaded makes only the first show of a view load the URL. Later shows only resume the
        // view.
        if (!holder.hasLoaded) {
            holder.hasLoaded = true
            curWebView?.loadUrl(linkH5)
            curWebView?.setLoadSchoolUrl(linkH5)
        }
        SchoolLogger.getInstance().logSquareTabShow(subTab.key)
    }
    private fun findSecondTabByKey(firstTabModel: FirstTabModel,tabKey:String):SecondTabModel{
        // An empty key, or one that matches no tab, falls through to the first tab. For example,
        // key "x" with tabs "a" and "b" returns "a".
        if (!TextUtils.isEmpty(tabKey)) {
            (0 until firstTabModel.secondTabModelList.size).forEach {index->
                if(firstTabModel.secondTabModelList[index]?.key.equals(tabKey)){
                    return firstTabModel.secondTabModelList[index]!!
                }
            }
        }
        return firstTabModel.secondTabModelList[0]!!
    }

    /**
     * 显示加载错误的提示
     */
    private fun showFailTip() {
        CommonExt.visible(CommonExt.findView(component.view, R.id.school_fail_container))
        CommonExt.findView<TextView>(component.view,R.id.tv_fail_hint).text = SchoolResource.instance.getString(R.string.load_fail_tip)
        // The click listener is set again each time the tip is shown and replaces the previous
        // one.
        CommonExt.findView<View>(component.view, R.id.btn_reload).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                component.page.onClickReload()
            }
        })
    }
    private fun hideFailTip(){
        CommonExt.gone(CommonExt.findView(component.view,R.id.school_fail_container))
    }
    /**
     * 刷新,
     */

    fun refreshSubTab(){
        curWebView?.loadUrl("javascript:updateFeedData()")
    }

    /**
     * 局部刷新
     */
    fun refreshSubTab(callBack:String?){
        // Uri.encode escapes quotes and other reserved characters, so the value cannot break out
        // of the single-quoted JavaScript string.
        val param = Uri.encode(callBack)
        curWebView?.loadUrl("javascript:partRefresh('$param')")
    }

    /**
     * 刷新按钮位置
     */
    fun refreshBtnPos(height:Int){
        // Uses the same height-minus-tab-height conversion as onGetWebHeight, so both values
        // agree.
        curWebView?.loadUrl("javascript:refreshBtnPos(${ScreenUtils.px2dip(height - tabHeight, BaseComAPIManage.getInstance().activity as Context)})")
    }
    /**
     * 通知js开始滑动
     */
    fun notifySlideStart(){
        curWebView?.loadUrl("javascript:startSlide()")
    }

    /**
     * 换到指定的Tab
     */
    fun changeTab(param:String?){
        val params = Uri.encode(param)?.replace("'", "\\'")
        // Encoded like partRefresh; Uri.encode leaves apostrophes, so they are escaped with a
        // backslash to keep the value inside the single-quoted JavaScript string.
        curWebView?.loadUrl("javascript:changeTab('$params')")
    }

    /**
     * 返回键
     */
    fun onBackPressed():Boolean{
        // The back press is used up only while the confirm dialog is showing. Otherwise false lets
        // the caller handle it.
        if (bottomDialog!=null&&bottomDialog!!.isShowing()){
            bottomDialog!!.dismiss()
            return true
        }
        return false
    }

    /**
     * 销毁webview
     */
    fun destroyWeb(){
        // Destroys every cached view, including the current one. After clearing, the next
        // showSubTab creates and loads a new view.
        tabWebViewMap.forEach{
            it.value?.schoolBraavosView?.let { web->
                web.destroy()
            }
        }
        tabWebViewMap.clear()
        curWebView = null
    }

    /**
     * Pairs a tab's web view with a flag that records whether its URL has already been loaded.
     */
    class WebHolder(
            var schoolBraavosView: SchoolBraavosView? = null,
            var hasLoaded: Boolean = false
    )
}
