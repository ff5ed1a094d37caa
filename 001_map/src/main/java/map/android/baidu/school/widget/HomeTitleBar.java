/*
 * Drives the school home title bar. Once inflated it wires the two tab rows, the search area and
 * the title area to click handlers; callers then feed it base info, tab data and a search entry.
 * Tab selection state lives in the TabState singleton. updateTabView writes the selected main tab
 * there and reads the indexes back to highlight both rows, and updateSubTab later consults it to
 * decide whether the sub-tab row is shown. Search and school-switch clicks open URLs stored by the
 * update methods and do nothing while those are empty.
 */
package map.android.baidu.school.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.widget.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.data.TabState;
import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.model.HomeBaseInfo;
import map.android.baidu.school.model.HomeMainDataInfo;
import map.android.baidu.school.model.RightBarEntry;
import map.android.baidu.school.model.SecondTabModel;

public class HomeTitleBar extends LinearLayout {

    private ViewGroup statusTitleBar;
    private ImageView btnBack;
    private LinearLayout titleContainer;
    private ImageView dropBtn;
    private TextView tvTitle;
    private View search;
    private ImageView btnSearch;
    private ImageView schoolLogoImage;
    private ImageView schoolNameImage;
    private FirstScrollerTabLayout firstScrollerTabLayout;
    private SecondScrollerTabLayout secondScrollerTabLayout;
    private View homeTabContainer;

    private String uid;
    private String schoolSwitchUrl;
    private String searchUrl;

    /**
     * Read at click time, so it may be set any time after inflation; while it is null, tab clicks
     * are dropped.
     */
    private OnTabItemClickedListener onTabItemClickedListener;

    /**
     * Receives clicks from the main tab row and the sub-tab row, with the index the row reports.
     */
    public interface OnTabItemClickedListener{

        void onMainTabItemClicked(View tabItem, int itemIndex);

        void onSubTabItemClicked(View tabItem, int itemIndex);

    }

    public HomeTitleBar(Context context) {
        super(context);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // initView must precede both wiring steps, which use the views it looks up.
        super.onFinishInflate();
        initView();
        initTabClick();
        bindEvent();
    }


    private void initView(){
        statusTitleBar = (ViewGroup)findViewById(R.id.status_title_bar);
        btnBack = (ImageView)findViewById(R.id.btn_back);
        titleContainer = (LinearLayout)findViewById(R.id.title_container);
        schoolLogoImage = (ImageView)findViewById(R.id.iv_school_logo);
        schoolNameImage = (ImageView)findViewById(R.id.iv_school_name);
        dropBtn = (ImageView)findViewById(R.id.drop_down_btn);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        search = findViewById(R.id.search_layout);
        btnSearch = (ImageView)findViewById(R.id.btn_search);

        firstScrollerTabLayout = (FirstScrollerTabLayout)findViewById(R.id.first_tab_container);
        secondScrollerTabLayout = (SecondScrollerTabLayout)findViewById(R.id.second_tab_container);
        homeTabContainer = findViewById(R.id.title_bar_tab_container);
    }

    private void initTabClick(){

        firstScrollerTabLayout.setOnItemClickListener(new FirstScrollerTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int itemIndex) {
                if (onTabItemClickedListener != null){
                    onTabItemClickedListener.onMainTabItemClicked(itemView, itemIndex);
                }
            }
        });

        secondScrollerTabLayout.setOnItemClickListener(new SecondScrollerTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int itemIndex) {
                if (onTabItemClickedListener != null){
                    onTabItemClickedListener.onSubTabItemClicked(itemView, itemIndex);
                }
            }
        });

    }

    /**
     * Hides the container that holds both tab rows at once.
     */
    public void hideTabLayout() {
        homeTabContainer.setVisibility(GONE);
    }

    public void showTabLayout() {
        homeTabContainer.setVisibility(View.VISIBLE);
    }

    public void setTabOnClickListener(OnTabItemClickedListener listener) {
        this.onTabItemClickedListener = listener;
    }

    /**
     * The empty listeners make the bar itself, the status area and the back button consume taps,
     * so a tap on a blank spot does not reach the map beneath. The back button keeps its empty
     * listener until setOnClickBackListener replaces it.
     */
    private void bindEvent(){

        //空白地放 防穿透处理
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        statusTitleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch();
            }
        });

        titleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSchoolSwitch();
            }
        });
    }

    /**
     * Replaces the empty listener set in bindEvent; null removes it.
     */
    public void setOnClickBackListener(View.OnClickListener listener){
        btnBack.setOnClickListener(listener);
    }

    /**
     * Picks the selected main tab and its sub tabs. With a non-empty activeTab it takes the first
     * tab whose key equals it and records its index, the tab and the key-to-tab pair in TabState.
     * If no key matches, TabState keeps its old values and the sub-tab list stays empty. With an
     * empty activeTab and a non-empty list, it falls back to index 0. data must not be null.
     */
    public void updateTabView(HomeMainDataInfo.Data data){
        String activeTab = data.activeTab;
        List<SecondTabModel> currentSubTabModels = new ArrayList<>();
        if(!TextUtils.isEmpty(activeTab)){
            if (data.firstTabModelList != null) {
                for (int i = 0; i < data.firstTabModelList.size(); i++) {
                    FirstTabModel firstTabModel = data.firstTabModelList.get(i);
                    if (firstTabModel != null
                            && !TextUtils.isEmpty(activeTab)
                            && !TextUtils.isEmpty(firstTabModel.key)
                            && firstTabModel.key.equals(activeTab)){
                        TabState.getInstance().setFirstIndex(i);
                        TabState.getInstance().setCurrentFirstTab(data.firstTabModelList.get(i));
                        TabState.getInstance().putFirstTab(data.activeTab, data.firstTabModelList.get(i));
                        currentSubTabModels = firstTabModel.secondTabModelList;
                        break;
                    }
                }
            }
        }else if (data.firstTabModelList != null && data.firstTabModelList.size() > 0){
            currentSubTabModels = data.firstTabModelList.get(0).secondTabModelList;
            TabState.getInstance().setFirstIndex(0);
            FirstTabModel firstTabModel = data.firstTabModelList.get(0);
            TabState.getInstance().setCurrentFirstTab(firstTabModel);
            TabState.getInstance().putFirstTab(firstTabModel.key,
                    firstTabModel);
        }

        //maintab
        firstScrollerTabLayout.setVisibility(View.VISIBLE);
        firstScrollerTabLayout.updateText(data.firstTabModelList);
        // The highlighted index is read back from TabState rather than taken from the loop, so
        // after a miss the row highlights whatever index was stored before.
        firstScrollerTabLayout.setSelectTabIndex(TabState.getInstance().getFirstIndex());

        //subtab
        if ("square".equals(activeTab)) {
            // The "square" tab gets no sub-tab row; any other activeTab, including an empty one,
            // shows the row with TabState's stored second index.
            secondScrollerTabLayout.setVisibility(GONE);
        } else {
            secondScrollerTabLayout.setVisibility(View.VISIBLE);
            secondScrollerTabLayout.updateText(currentSubTabModels);
            secondScrollerTabLayout.setSelectTabIndex(TabState.getInstance().getSecondIndex());
        }
    }


    public void updateMainTab(int index) {
        firstScrollerTabLayout.setSelectTabIndex(index);
    }

    /**
     * Unlike updateTabView, the "square" test here uses the current main tab stored in TabState,
     * not the passed list, so TabState must have been filled first for the row to be hidden.
     */
    public void updateSubTab(List<SecondTabModel> subTabModels, int index){

        FirstTabModel currentFirstTab = TabState.getInstance().getCurrentFirstTab();
        if (currentFirstTab != null && "square".equals(currentFirstTab.key)) {
            secondScrollerTabLayout.setVisibility(GONE);
        }else{
            secondScrollerTabLayout.setVisibility(View.VISIBLE);
            secondScrollerTabLayout.updateText(subTabModels);
            secondScrollerTabLayout.setSelectTabIndex(index);
        }
    }

    /**
     * The icon is shown only for a non-null entry of type "search" with both an icon URL and a
     * jump URL. When hidden it is INVISIBLE, so the button keeps its space in the layout.
     * searchUrl is written only on the path that shows the icon.
     */
    public void updateSearchEntry(RightBarEntry entry){
        if (entry == null || TextUtils.isEmpty(entry.iconUrl) || !TextUtils.equals(entry.type, "search")){
            btnSearch.setVisibility(View.INVISIBLE);
            return;
        }

        if (TextUtils.isEmpty(entry.jumpUrl)){
            btnSearch.setVisibility(View.INVISIBLE);
            return;
        }

        searchUrl = entry.jumpUrl;

        loadImage(entry.iconUrl, btnSearch);
        btnSearch.setVisibility(View.VISIBLE);
        SchoolLogger.getInstance().logFunctionButtonShow("search");
    }

    /**
     * A null info hides the logo, name image, title text, drop button and search button. Otherwise
     * the name image takes precedence over the text title, which falls back to a fixed default
     * when the school name is empty. While the name image is shown, the text title's visibility is
     * left as it was.
     */
    public void updateView(HomeBaseInfo info){

        if (info == null ){
            schoolLogoImage.setVisibility(View.GONE);
            schoolNameImage.setVisibility(GONE);
            tvTitle.setVisibility(View.GONE);
            dropBtn.setVisibility(View.GONE);
            btnSearch.setVisibility(GONE);
            return;
        }

        //校徽
        if (TextUtils.isEmpty(info.schoolLogoUrl)){
            schoolLogoImage.setVisibility(View.GONE);
        }else{
            loadImage(info.schoolLogoUrl, schoolLogoImage);
            schoolLogoImage.setVisibility(View.VISIBLE);
        }

        //校名
        if (TextUtils.isEmpty(info.schoolNameUrl)){
            schoolNameImage.setVisibility(GONE);
            if (TextUtils.isEmpty(info.schoolName)){
                tvTitle.setText("校园地图");
                tvTitle.setVisibility(View.VISIBLE);
            }else{
                tvTitle.setText(info.schoolName);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }else{
            loadImage(info.schoolNameUrl, schoolNameImage);
            schoolNameImage.setVisibility(View.VISIBLE);
        }


        //更换校园图标
        if (!TextUtils.isEmpty(info.schoolSwitchUrl)){
            // The drop button is shown only when there is a switch URL; an empty value hides the
            // button but keeps a URL stored earlier.
            schoolSwitchUrl = info.schoolSwitchUrl;
            dropBtn.setVisibility(View.VISIBLE);
        }else{
            dropBtn.setVisibility(View.GONE);
        }
    }

    public void updateUid(String uid) {
        this.uid = uid;
    }

    /**
     * Resolves the host activity through ComAPIManager with SchoolEntity.comToken. The load is
     * skipped when there is no activity or it is finishing or destroyed, so Glide is never started
     * against an activity that is going away.
     */
    private void loadImage(String url, ImageView imageView){

        Activity activity = ComAPIManager.getComAPIManager().
                getResourceAPI(SchoolEntity.comToken).getBaseActivity();

        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        GlideImgManager.loadImage(activity, url, imageView);
    }

    /**
     * Does nothing, not even logging, while no search URL has been stored.
     */
    private void gotoSearch(){
        if (!TextUtils.isEmpty(searchUrl)){
            BaseComAPIManage.getInstance().openUrl(searchUrl);
            SchoolLogger.getInstance().logFunctionButtonClick("search");
        }
    }

    /**
     * Like gotoSearch, it opens and logs only when a switch URL has been stored.
     */
    private void gotoSchoolSwitch(){
        if (!TextUtils.isEmpty(schoolSwitchUrl)){
            BaseComAPIManage.getInstance().openUrl(schoolSwitchUrl);
            SchoolLogger.getInstance().logSelectSchoolClick();
        }
    }

}
