/*
 * Bottom bar for a media picker: it shows the selected items in a horizontal strip, a selection
 * count, and next and camera buttons, and forwards taps to a registered listener. Every
 * constructor runs init, which first asks the subclass to set mRootView in inflateLayout, then
 * looks up the child views, seeds the strip from SelectorConfig.selectedResult and wires clicks.
 * updateList must be called after each change to the selection to refresh the count and switch
 * between the strip-plus-function row and the tab container. Taps are dropped while no listener is
 * set.
 */
package com.baidu.components.picture.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.lib.utils.PhotoAPIProxy;

import com.baidu.components.picture.R;
import com.baidu.components.picture.adapter.PictureSelectedAdapter;
import com.baidu.components.picture.adapter.holder.PictureSelectedViewHolder;
import com.baidu.components.picture.basic.config.SelectorConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.baidu.components.picture.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomNavBar extends RelativeLayout implements View.OnClickListener{

    protected View mRootView;
    protected TextView mGotoTakePhotoTv;
    protected TextView mSelectNumTv;
    protected TextView mNextTv;
    protected RecyclerView mRecyclerView;
    protected RelativeLayout mBottomFuc;
    protected RelativeLayout mTabContainer;
    protected TextView mTakePhotoTv;

    public BottomNavBar(Context context) {
        super(context);
        init();
    }

    public BottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        inflateLayout();
        // Making the bar clickable and focusable lets it take touches itself instead of passing
        // them to views behind it.
        setClickable(true);
        setFocusable(true);
        mGotoTakePhotoTv = mRootView.findViewById(R.id.take_photo_tv);
        mSelectNumTv = mRootView.findViewById(R.id.ps_tv_num);
        mNextTv = mRootView.findViewById(R.id.next_tv);
        mRecyclerView = mRootView.findViewById(R.id.picture_preview_recycler);
        mBottomFuc = mRootView.findViewById(R.id.bottom_function_container);
        mTabContainer = mRootView.findViewById(R.id.tab_container);
        // Looks up the same id as mGotoTakePhotoTv, so both fields hold the same view and it gets
        // the same listener twice.
        mTakePhotoTv = mRootView.findViewById(R.id.take_photo_tv);
        initRecycler();
        mNextTv.setOnClickListener(this);
        mSelectNumTv.setOnClickListener(this);
        mTakePhotoTv.setOnClickListener(this);
        mGotoTakePhotoTv.setOnClickListener(this);
        setBackgroundColor(ContextCompat.getColor(getContext(),R.color.ps_color_bc_black));
        handleLayoutUI();
    }


    private PictureSelectedAdapter pictureSelectedAdapter;

    protected void initRecycler() {
        List<LocalMedia> selectedList = new ArrayList<>();
        // The selection is copied into a new list, so later changes to
        // SelectorConfig.selectedResult do not reach the adapter until updateList passes a list
        // in.
        if (SelectorConfig.selectedResult != null) {
            selectedList.addAll(SelectorConfig.selectedResult);
        }
        // adapterItemListener is set by a field initializer, which runs before the constructor
        // body calls init, so it is already non-null here.
        pictureSelectedAdapter = new PictureSelectedAdapter(selectedList,adapterItemListener,mSelectNumTv.getContext());

        // The layout manager is built from PhotoAPIProxy.getBaseActivity() rather than this view's
        // own context.
        mLinearLayoutManager= new LinearLayoutManager(PhotoAPIProxy.getBaseActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(pictureSelectedAdapter );
    }

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Must be given a non-null list, since size() is read before the emptiness check.
     */
    public void updateList(List<LocalMedia> list){
        SpannableString spannableString = new SpannableString("已选择"+list.size()+"/9个素材");
        // The span covers index 3 to 4, the first character after the three-character prefix; for
        // two items the text reads "已选择2/9个素材" and only the "2" gets the span.
        spannableString.setSpan(new MyClickSpan(getContext(),Color.parseColor("#3377FF"),false),3,4,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mSelectNumTv.setMovementMethod(LinkMovementMethod.getInstance());
        mSelectNumTv. setHintTextColor(Color.TRANSPARENT);
        mSelectNumTv.setText(spannableString);
        // An empty selection hides the strip and function row and shows the tab container; a
        // non-empty one does the reverse.
        if (ListUtils.isEmpty(list)) {
            mRecyclerView.setVisibility(GONE);
            mBottomFuc.setVisibility(GONE);
            mTabContainer.setVisibility(VISIBLE);
        } else {
            mRecyclerView.setVisibility(VISIBLE);
            mBottomFuc.setVisibility(VISIBLE);
            mTabContainer.setVisibility(GONE);
            pictureSelectedAdapter.updateData(list);
            // list.size()-1 is at least 0 here because this branch only runs for a non-empty list,
            // so the strip scrolls to the newest item.
            mRecyclerView.smoothScrollToPosition(list.size()-1);
            pictureSelectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must assign mRootView, because init dereferences it right after this call; subclass fields
     * with initializers are not yet set when this runs.
     */
    protected void inflateLayout() {

    }

    /**
     * Runs last in init, after listeners and the background color are set, so an override can
     * replace either.
     */
    protected void handleLayoutUI() {

    }


    //adapter 每项监听事件
    public PictureSelectedViewHolder.AdapterItemListener adapterItemListener = new PictureSelectedViewHolder.AdapterItemListener(){
        @Override
        public void onClick(LocalMedia localMedia) {
            // Only forwards the tapped item; the strip changes only when updateList is called
            // again.
            if (bottomNavBarListener != null) {
                bottomNavBarListener.remoOneSelected(localMedia);
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Clicks on the count view also arrive here but match no case.
        if (bottomNavBarListener == null) return;
        switch (v.getId()){
            case R.id.next_tv:
                if (bottomNavBarListener != null) {
                    bottomNavBarListener.onClickNext();
                }
                break;
            case R.id.take_photo_tv:
                if (bottomNavBarListener != null) {
                    bottomNavBarListener.onclickCamera();
                }
                break;
        }

    }

    protected OnBottomNavBarListener bottomNavBarListener;


    /**
     * Each call replaces the previous listener; passing null stops all forwarding.
     */
    public void setOnBottomNavBarListener(OnBottomNavBarListener onBottomNavBarListener){
        this.bottomNavBarListener = onBottomNavBarListener;
    }


    /**
     * 底部监听事件
     */
    public interface OnBottomNavBarListener {

        void onClickNext();
        void onclickCamera();

        /**
         * Called with the item tapped in the selected-items strip.
         */
        void remoOneSelected(LocalMedia media);

    }
}
