/*
 * Fills a horizontal LinearLayout with PoiFrameTag views, one per string, reusing existing
 * children and creating new ones as needed. It stops once the tags' measured widths would exceed
 * the available width, or after 10 tags. The parent is then narrowed to the summed width of the
 * tags that fit and centered, and that width is returned. A return of 0 means nothing is shown and
 * the parent is hidden.
 */
package map.android.baidu.school.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.baidu.mapframework.common.util.ScreenUtils;

import java.util.List;

import map.android.baidu.school.BaseComAPIManage;

/**
 * 学校详情展示
 */
public class PoiWidgetTemplate {

    private static final int MAX_WIDGET_NUM = 10;

    /**
     * A width of 0 means two-thirds of the screen width; for example, a 1080 px screen gives 720.
     * Every existing child of parent is cast to PoiFrameTag when reused.
     */
    public static int frameTags(int width, LinearLayout parent, List<String> list, @ColorInt int textColor) {
        if (parent == null) {
            return 0;
        }
        if (list == null || list.size() <= 0) {
            parent.setVisibility(View.GONE);
            return 0;
        }
        // Children beyond the list length are hidden first, so a reused parent shows no leftover
        // tags.
        int childCount = parent.getChildCount();
        // hide the views beyond the list size
        for (int index = 0; index < childCount; index++) {
            if (index >= list.size()) {
                parent.getChildAt(index).setVisibility(View.GONE);
            }
        }
        if (width == 0) {
            width = (int) (ScreenUtils.getScreenWidth() * 0.6666667f);
        }
        int maxWidth = 0;
        int tmpWidth = 0;
        int index = 0;
        while (index < list.size() && index < MAX_WIDGET_NUM) {
            String tag = list.get(index);
            PoiFrameTag poiFrameTagView;
            if (index < parent.getChildCount()) {
                poiFrameTagView = (PoiFrameTag) parent.getChildAt(index);
            } else {
                poiFrameTagView = new PoiFrameTag(BaseComAPIManage.getInstance().getActivity());
            }
            poiFrameTagView.setVisibility(View.VISIBLE);
            // Every tag except the last in the list, or the tenth, gets a divider after it.
            boolean showLine = index != list.size() - 1 && index != MAX_WIDGET_NUM - 1 ? true : false;
            poiFrameTagView.setTextColor(textColor);
            poiFrameTagView.updateView(tag, showLine);
            if (poiFrameTagView.getParent() == null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                parent.addView(poiFrameTagView, layoutParams);
            } else {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) poiFrameTagView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                poiFrameTagView.setLayoutParams(layoutParams);
            }
            // Measured without constraints, so this is the tag's natural width, divider included.
            int viewWidth = getViewWidth(poiFrameTagView);
            tmpWidth += viewWidth;
            // Example: width 720 with tags of 300, 300 and 200. The running totals 300 and 600
            // fit; 800 does not, so the third tag becomes INVISIBLE, the second tag's divider is
            // hidden, and maxWidth stays 600.
            if (tmpWidth <= width) {
                maxWidth += viewWidth;
                index++;
            } else {
                poiFrameTagView.setVisibility(View.INVISIBLE);
                // If the very first tag overflows, index - 1 is -1, getChildAt returns null and no
                // divider changes.
                View lastView = parent.getChildAt(index - 1);
                if (lastView instanceof PoiFrameTag) {
                    ((PoiFrameTag) lastView).setDivideLineVisibility(false);
                }
                break;
            }
        }

        // Only a VISIBLE child counts, so a single overflowing INVISIBLE tag alone leaves the
        // parent hidden.
        boolean layoutCenter = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                layoutCenter = true;
                break;
            }
        }
        if (layoutCenter) {
            parent.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            if (layoutParams != null) {
                // The parent's width is set to exactly the sum of the fitted tags' measured
                // widths, without margins.
                layoutParams.width = maxWidth;
                parent.setLayoutParams(layoutParams);
            }
            parent.setVisibility(View.VISIBLE);
            return maxWidth;
        } else {
            parent.setVisibility(View.GONE);
        }
        return 0;
    }

    /**
     * 获取视图宽
     */
    private static int getViewWidth(View view) {
        // UNSPECIFIED specs let the view report its full desired width, whatever space the parent
        // has.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }
}
