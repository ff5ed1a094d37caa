/*
 * Draws a task bubble by inflating a layout, rendering it to a bitmap and putting that bitmap on
 * an icon marker named by the item's title. Checked items use the selected layout with no text
 * filled in, and unchecked ones show the task path.
 */
package map.android.baidu.lutao.home.marker;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.platform.comapi.bmsdk.BmIconMarker;
import com.baidu.platform.comapi.bmsdk.BmLayer;
import com.baidu.platform.comapi.bmsdk.style.BmBitmapResource;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.GenericItem;
import map.android.baidu.lutao.bean.TaskInfo;

public class BubbleMarkerRenderer extends MarkerRenderer{

    public BubbleMarkerRenderer(BmLayer layer, GenericItem item) {
        super(layer, item);
    }

    @Override
    public void draw(BmLayer layer, GenericItem item) {
        View bubbleView;
        if(item.checked){
            bubbleView = ApiHelper.getResApi().getInflater().inflate(R.layout.item_map_bubble_selected, null);
        } else {
            bubbleView = ApiHelper.getResApi().getInflater().inflate(R.layout.item_map_bubble_unselected, null);
            Object payload = item.payload;
            if(payload != null){
                // The payload is cast to TaskInfo without a type check, so it must be a TaskInfo
                // or null.
                TaskInfo taskInfo = (TaskInfo) payload;
                TextView taskCode = (TextView) bubbleView.findViewById(R.id.taskCode);
                TextView taskDate = (TextView) bubbleView.findViewById(R.id.taskDate);
                // Both fields get the path, or are blanked when the path is empty.
                if(TextUtils.isEmpty(taskInfo.path)){
                    taskCode.setText("");
                    taskDate.setText("");
                }else{
                    taskCode.setText(taskInfo.path);
                    taskDate.setText(taskInfo.path);
                }
            }
        }
        bubbleView.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the view take its natural size, and layout must follow
        // so the drawing cache has a size to render at.
        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bubbleView.layout(0, 0, bubbleView.getMeasuredWidth(), bubbleView.getMeasuredHeight());
        bubbleView.buildDrawingCache(true);
        Bitmap bitmap = bubbleView.getDrawingCache();
        // Looking up by title reuses an existing marker, so redrawing the same item updates it in
        // place instead of adding a duplicate.
        BmIconMarker iconMarker = (BmIconMarker) layer.findDrawItemByName(item.title);
        if(iconMarker == null){
            iconMarker = new BmIconMarker();
            iconMarker.setName(item.title);
            layer.addDrawItem(iconMarker);
        }
        iconMarker.setDrawableResource(new BmBitmapResource(bitmap));
        applyCommonStyle(iconMarker, item);
        // Pushes the new bitmap and style to the layer.
        layer.commitUpdate();
    }
}
