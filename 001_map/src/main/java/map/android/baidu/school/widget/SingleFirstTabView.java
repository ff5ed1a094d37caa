/*
 * Renders one first-level tab from a FirstTabModel, inflated into this RelativeLayout as a text
 * label plus an image that can replace the label when the tab is selected. setTabData must run
 * before setSelectedStatus or getTabName, because both read the stored model. The colours for the
 * two states come from the shared resource API.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.baidu.mapframework.api2.ComAPIManager;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.model.FirstTabModel;

public class SingleFirstTabView extends RelativeLayout {
    private SchoolColorTextView tvTabName;
    private ImageView imgTab;
    private FirstTabModel tabModel;

    public SingleFirstTabView(Context context) {
        super(context);
        initView();
    }

    public SingleFirstTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SingleFirstTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views directly to the tab, so no
        // separate addView is needed.
        View view = BaseComAPIManage.getInstance().getInflater2().inflate(R.layout.layout_item_first_tab_list, this);
        tvTabName = (SchoolColorTextView) view.findViewById(R.id.tvTabName);
        imgTab = (ImageView) view.findViewById(R.id.imgTab);
        setGravity(Gravity.CENTER);
    }

    /**
     * 一级标签数据填充
     */
    public void setTabData(FirstTabModel tabModel) {
        this.tabModel = tabModel;
        // A null model shows an empty label but is still stored.
        tvTabName.setText(tabModel == null ? "" : tabModel.name);
    }

    public void setTabTextColor(int color) {
        tvTabName.setTextColor(color);
    }

    public void setBoldTypeface(boolean isBold) {
        if (isBold) {
            tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 当前tab被选中或者未选中的样式
     */
    public void setSelectedStatus(boolean isSelected) {
        // When the tab is selected without the square key, only the colour changes and the image
        // keeps its current visibility. The unselected branch always restores the label and hides
        // the image.
        if (isSelected) {
            //选中状态，设置选中字体颜色
            tvTabName.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getResources().getColor(R.color.text_color_blue));
            //key 为 square 时，设为图片显示
            if (useImage()) {
                imgTab.setVisibility(VISIBLE);
                tvTabName.setVisibility(GONE);
            }
        } else {
            tvTabName.setVisibility(VISIBLE);
            //非选中状态，设置字体颜色
            tvTabName.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getResources().getColor(R.color.text_color_gray));
            imgTab.setVisibility(GONE);
        }
    }

    //key 为 square 时，设为图片显示
    private boolean useImage() {
        return "square".equals(tabModel.key);
    }

    public void setTabHeight(int height) {
        // Replaces any existing layout params, margins included, with a wrap-content width and the
        // given height in pixels.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        this.setLayoutParams(lp);
    }

    public String getTabName() {
        return tabModel.name;
    }
}
