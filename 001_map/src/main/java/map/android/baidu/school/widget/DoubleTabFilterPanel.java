/*
 * Shows a two-level tab picker. Clicking a first-level tab fetches that tab's second-level entries
 * through RequestGetTabInfo. Clicking a second-level entry records the choice in TabState, reports
 * it to the outer listener and hides the panel. The panel owns both model lists and gives them by
 * reference to their adapters, so the lists are refilled in place and the adapter is then told.
 * Each request shows a progress dialog, stores the returned model via TabDataManager, then shows
 * either the second-level list, a no-data tip, or a failure tip with a reload button. Callers
 * should pass the first-level list and uid before the user interacts, because clicks and reloads
 * read those fields.
 */
package map.android.baidu.school.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.adapter.FirstTabAdapter;
import map.android.baidu.school.adapter.SecondTabAdapter;
import map.android.baidu.school.data.TabDataManager;
import map.android.baidu.school.data.TabState;
import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.model.SecondTabModel;
import map.android.baidu.school.request.RequestGetTabInfo;

/**
 * 描述：二级筛选弹窗
 */
public class DoubleTabFilterPanel extends LinearLayout {

    /**
     * Position of the active first-level tab in firstTabModelList. The success callback reads it
     * when the reply arrives, not when the request was sent, to choose which slot to update, and
     * updateTabCacheData reads it too.
     */
    private int firstTabIndex;
    /**
     * Selected second-level position; -1 means none, and every successful load resets it to -1.
     */
    private int secondTabIndex = -1;
    /**
     * Key of the last clicked first-level tab, reused by the reload button; it stays null until a
     * first-level tab is clicked.
     */
    private String tab;
    private String uid;

    private FirstTabAdapter firstTabAdapter;
    private SecondTabAdapter secondTabAdapter;

    /**
     * Both lists are handed to the adapters at construction, so they are cleared and refilled in
     * place rather than replaced.
     */
    private final List<FirstTabModel> firstTabModelList = new ArrayList<>();
    private final List<SecondTabModel> secondTabModelList = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    private ViewGroup loadTipsContainer;
    private TextView tvLoadTips;
    private TextView btnLoad;
    private RecyclerView secondTabRecyclerView;

    public DoubleTabFilterPanel(Context context) {
        this(context, null);
    }

    public DoubleTabFilterPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTabFilterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this panel as parent attaches the layout's views to it, which initView
        // then looks up.
        View contentView = BaseComAPIManage.getInstance().getInflater2().inflate(R.layout.bottom_tab_filter_list_panel, this);
        initView(contentView);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    // 第一级标签列表对应的当前索引
    public void setFirstTabModelList(int index, List<FirstTabModel> list) {
        this.firstTabIndex = index;
        // Copies the caller's entries into the panel's own list, which the adapter also holds.
        firstTabModelList.clear();
        firstTabModelList.addAll(list);
        firstTabAdapter.setFirstTabModelList(index, firstTabModelList);
    }

    // 第二级标签列表数据对应的当前索引
    public void setSecondTabModelList(int index, List<SecondTabModel> list) {
        this.secondTabIndex = index;
        secondTabModelList.clear();
        secondTabModelList.addAll(list);
        secondTabAdapter.setSecondTabModelList(index, secondTabModelList);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClickItem(int index);
    }

    private void initView(View contentView) {
        initTopEmptyView(contentView);
        initLoadFailView(contentView);
        initFirstTabRecyclerView(contentView);
        initSecondTabRecyclerView(contentView);
    }

    private void initTopEmptyView(View contentView) {
        // Tapping the empty area hides the whole panel without touching any selection.
        contentView.findViewById(R.id.top_empty_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    private void initLoadFailView(View contentView) {
        loadTipsContainer = (ViewGroup) contentView.findViewById(R.id.load_tips_container);

        tvLoadTips = (TextView) contentView.findViewById(R.id.tv_load_tips);
        btnLoad = (TextView) contentView.findViewById(R.id.btn_reload);
        // Retries with the current uid and tab; if no first-level tab has been clicked yet, tab is
        // still null here.
        contentView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGetTabInfo(uid, tab);
            }
        });
    }

    private void initFirstTabRecyclerView(View contentView) {
        RecyclerView firstTabRecyclerView = (RecyclerView) contentView.findViewById(R.id.first_tab_recyclerView);

        Activity activity = BaseComAPIManage.getInstance().getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        firstTabRecyclerView.setLayoutManager(layoutManager);

        // Always true here, because initView runs once, from the constructor.
        if (firstTabAdapter == null) {
            firstTabAdapter = new FirstTabAdapter(firstTabModelList);
        }
        firstTabRecyclerView.setAdapter(firstTabAdapter);
        firstTabAdapter.setOnItemClickListener(new FirstTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The index is stored before the request starts, so a second click before the
                // first reply arrives changes the slot that reply is written into.
                firstTabIndex = index;
                tab = TabDataManager.getInstance().getKeyAt(index, firstTabModelList);
                requestGetTabInfo(uid, tab);
            }
        });
    }

    private void initSecondTabRecyclerView(View contentView) {
        secondTabRecyclerView = (RecyclerView) contentView.findViewById(R.id.second_tab_recyclerView);

        Activity activity = BaseComAPIManage.getInstance().getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        secondTabRecyclerView.setLayoutManager(layoutManager);

        if (secondTabAdapter == null) {
            secondTabAdapter = new SecondTabAdapter(secondTabModelList);
        }
        secondTabRecyclerView.setAdapter(secondTabAdapter);
        secondTabAdapter.setOnItemClickListener(new SecondTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // TabState is updated only when a listener is set, and it is written before the
                // listener runs, so the listener already sees the new selection; the panel hides
                // in either case.
                if (onItemClickListener != null) {
                    updateTabCacheData(index);
                    onItemClickListener.onClickItem(index);
                }
                setVisibility(GONE);
            }
        });
    }

    /**
     * Writes the current selection to TabState: the first-level tab's name as key, both indices,
     * the first-level model and this panel's second-level list. firstTabIndex must be a valid
     * position in firstTabModelList, otherwise get throws.
     */
    private void updateTabCacheData(int secondPosition) {
        // 当前的一级标签
        FirstTabModel currentFirstTab = firstTabModelList.get(firstTabIndex);
        String currentKey = currentFirstTab.name;
        // 设置当前一级标签的key
        TabState.getInstance().setCurrentKey(currentKey);
        // 当前一级标签索引
        TabState.getInstance().setFirstIndex(firstTabIndex);
        // 设置当前的一级标签
        TabState.getInstance().setCurrentFirstTab(currentFirstTab);

        // 当前二级标签索引
        TabState.getInstance().setSecondIndex(secondPosition);
        // 缓存当前一级标签下的二级标签数据
        TabState.getInstance().setSecondTabs(secondTabModelList);
    }

    private void showLoadingDialog() {
        Activity activity = BaseComAPIManage.getInstance().getActivity();

        // Needs the activity to be a FragmentActivity; cancelling the dialog only hides the panel,
        // and this listener does nothing to the pending request.
        MProgressDialog.show((FragmentActivity) activity, "加载中...", "", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setVisibility(GONE);
            }
        });
    }

    private void hideLoadingDialog() {
        MProgressDialog.dismiss();
    }

    private void requestGetTabInfo(String uid, String tab) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(BaseComAPIManage.getInstance().getActivity());
        // When offline, only a toast is shown and neither dialog nor request starts, so the panel
        // keeps its current content.
        if (!isNetworkAvailable) {
            MToast.show(BaseComAPIManage.getInstance().getResources2().getString(R.string.no_network));
            return;
        }

        showLoadingDialog();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tab", tab);
        RequestGetTabInfo.getInstance().getRequest(params, new RequestGetTabInfo.OnRequestCallBack() {
            @Override
            public void onSuccess(FirstTabModel firstTabModel) {
                hideLoadingDialog();

                // Resetting to -1 keeps the previous tab's second-level position from being
                // applied to the newly loaded list.
                secondTabIndex = -1;
                // Passes the returned model with firstTabIndex and the list to TabDataManager
                // before the second-level list is refilled.
                TabDataManager.getInstance().setTabAt(firstTabIndex, firstTabModelList, firstTabModel);
                setSecondTabModelList(secondTabIndex, firstTabModel.secondTabModelList != null ? firstTabModel.secondTabModelList : new ArrayList<SecondTabModel>());
                List<SecondTabModel> secondTabModels = firstTabModel.secondTabModelList;
                // A null or empty second-level list shows the no-data tip instead of an empty
                // list.
                if (secondTabModels == null || secondTabModels.isEmpty()) {
                    showNoMoreDataTips();
                } else {
                    showTabListView();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Every error code leads to the same failure tip with its reload button.
                hideLoadingDialog();
                showLoadFailTips();
            }
        });
    }

    /**
     * Shares the tips container with showLoadFailTips, but hides the reload button so no retry is
     * offered for an empty result.
     */
    private void showNoMoreDataTips() {
        // 无数据提示
        tvLoadTips.setText(BaseComAPIManage.getInstance().getResources2().getString(R.string.load_no_data_tip));
        // 重新加载
        btnLoad.setVisibility(GONE);
        // 提示信息容器（可见）
        loadTipsContainer.setVisibility(VISIBLE);
        // 二级标签列表（隐藏）
        secondTabRecyclerView.setVisibility(GONE);
    }

    private void showLoadFailTips() {
        tvLoadTips.setText(BaseComAPIManage.getInstance().getResources2().getString(R.string.load_fail_tip));
        // The button shown here is the one wired in initLoadFailView to repeat the last request.
        btnLoad.setVisibility(VISIBLE);
        loadTipsContainer.setVisibility(VISIBLE);
        secondTabRecyclerView.setVisibility(GONE);
    }

    /**
     * Reached only on a success with entries, and it clears any earlier tip.
     */
    private void showTabListView() {
        loadTipsContainer.setVisibility(GONE);
        secondTabRecyclerView.setVisibility(VISIBLE);
    }

}
