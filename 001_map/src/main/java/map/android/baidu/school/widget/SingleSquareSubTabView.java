/* One sub-tab of the square's tab strip: a horizontal tab showing its model's name, selected or not. */
package map.android.baidu.school.widget;

import android.content.Context;

import map.android.baidu.school.model.SecondTabModel;

public class SingleSquareSubTabView extends HorizontalSingleSecondTabView {

    public SingleSquareSubTabView(Context context) {
        super(context);
    }

    public void setTabData(SecondTabModel tabData) {
        setTabText(tabData.name);
    }

    /** isClicked tells a tap from a selection made by the page; both look the same. */
    public void setSelectedStatus(boolean isClicked, boolean isSelected) {
        setSelectedStatus(isSelected);
    }
}
