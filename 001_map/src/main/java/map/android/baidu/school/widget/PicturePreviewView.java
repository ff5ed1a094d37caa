/*
 * Shows a full-frame picture preview: a ViewPager backed by a PicturePreviewAdapter of image URLs,
 * plus a row of page dots. setImageUrlList passes the URLs to the adapter and rebuilds one dot per
 * picture. A swipe or a call to updateSelectPageIndex moves the pager and recolors the dots. A
 * click reported by the adapter hides the whole view. Children are found in onFinishInflate, so
 * the view must be inflated from XML containing dotContainer and viewPager.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapframework.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.R;
import map.android.baidu.school.adapter.PicturePreviewAdapter;

/**
 * 预览
 */
public class PicturePreviewView extends FrameLayout {

    private LinearLayout dotContainer;
    private ViewPager viewPager;

    /**
     * Dots in page order: entry i stands for page i.
     */
    private final List<View> dotViewList = new ArrayList<>();
    private final PicturePreviewAdapter adapter = new PicturePreviewAdapter();

    public PicturePreviewView(Context context) {
        super(context);
    }

    public PicturePreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewView(Context context,
                              @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindEvent();
    }

    private void initView() {
        dotContainer = findViewById(R.id.dotContainer);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
    }

    private void bindEvent() {
        // Only page selection matters here, so the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Routes swipes through the same method as programmatic selection, so the dots are
                // recolored the same way in both cases.
                updateSelectPageIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * A null list counts as zero pictures. New dots have no background until updateSelectPageIndex
     * colors them.
     */
    public void setImageUrlList(List<String> list) {
        adapter.setImageUrlList(list);
        updateDotContainer(list != null ? list.size() : 0);
    }

    /**
     * Passing false jumps straight to the page with no smooth scroll. An index outside the dot
     * range leaves every dot unselected.
     */
    public void updateSelectPageIndex(int selectedIndex) {
        viewPager.setCurrentItem(selectedIndex, false);
        updateDotSelectStatus(selectedIndex);
    }

    /**
     * Zero or one picture gets no dots at all. Each dot is a 7.5dp square with 5dp on each side,
     * so three dots span 52.5dp. All dots share one LayoutParams object.
     */
    private void updateDotContainer(int count) {
        dotViewList.clear();
        dotContainer.removeAllViews();
        if (count <= 1) {
            return;
        }
        int size = ScreenUtils.dip2px(7.5f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.leftMargin = ScreenUtils.dip2px(5);
        layoutParams.rightMargin = ScreenUtils.dip2px(5);
        for (int i = 0; i < count; i++) {
            View view = new View(getContext());
            dotContainer.addView(view, layoutParams);
            dotViewList.add(view);
        }
    }

    private void updateDotSelectStatus(int selectedIndex) {
        if (dotViewList.size() <= 1) {
            return;
        }
        for (int i = 0; i < dotViewList.size(); i++) {
            View dotView = dotViewList.get(i);
            if (i == selectedIndex) {
                dotView.setBackgroundResource(R.drawable.dot_select_status_bg);
            } else {
                dotView.setBackgroundResource(R.drawable.dot_unselect_status_bg);
            }
        }
    }
}
