/*
 * One second-level tab of the home title bar: the horizontal tab's label and selected look, with the
 * tab's height set by the row and an optional type icon before the label.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.mapframework.widget.GlideImgManager;

public class SingleSecondTabView extends HorizontalSingleSecondTabView {
    private ImageView typeIcon;

    public SingleSecondTabView(Context context) {
        super(context);
    }

    public void setTabHeight(int height) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
    }

    /** An empty url shows no icon. */
    public void setTabTypeIconUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            if (typeIcon != null) {
                typeIcon.setVisibility(GONE);
            }
            return;
        }
        if (typeIcon == null) {
            typeIcon = new ImageView(getContext());
            int size = ScreenUtils.dip2px(14);
            addView(typeIcon, 0, new LinearLayout.LayoutParams(size, size));
        }
        typeIcon.setVisibility(VISIBLE);
        GlideImgManager.loadImage(getContext(), url, typeIcon);
    }
}
