/*
 * Draws a map-pin marker: inflates a layout with an icon and two text fields, fills them by item
 * type, renders it to a bitmap and attaches that bitmap to an icon marker named by the item's
 * title. Type 1 shows only the location icon, and other types show the marker icon with task text.
 */
package map.android.baidu.lutao.home.marker;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platform.comapi.bmsdk.BmIconMarker;
import com.baidu.platform.comapi.bmsdk.BmLayer;
import com.baidu.platform.comapi.bmsdk.style.BmBitmapResource;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.GenericItem;
import map.android.baidu.lutao.bean.TaskInfo;

public class IconMarkerRenderer extends MarkerRenderer {

    public IconMarkerRenderer(BmLayer layer, GenericItem item) {
        super(layer, item);
    }

    @Override
    public void draw(BmLayer layer, GenericItem item) {
        View markerView = ApiHelper.getResApi().getInflater().inflate(R.layout.item_map_marker, null);
        ImageView icon = (ImageView) markerView.findViewById(R.id.icon);
        TextView taskCode = (TextView) markerView.findViewById(R.id.taskCode);
        TextView taskName = (TextView) markerView.findViewById(R.id.taskName);
        // Type 1 hides both texts, so the bitmap holds only the icon.
        if(item.type == 1){
            icon.setImageResource(R.mipmap.icon_location);
            taskCode.setVisibility(View.GONE);
            taskName.setVisibility(View.GONE);
        }else {
            icon.setImageResource(R.mipmap.icon_map_marker);
            taskCode.setVisibility(View.VISIBLE);
            // A null payload is handled here: the name stays hidden and the code is set empty.
            TaskInfo taskInfo = (TaskInfo) item.payload;
            // The name line is shown only when remark has text; when GONE it takes no space in the
            // measured bitmap.
            if(taskInfo != null && !TextUtils.isEmpty(taskInfo.remark)){
                taskName.setVisibility(View.VISIBLE);
                taskName.setText(taskInfo.remark);
            }else{
                taskName.setVisibility(View.GONE);
            }
            if(taskInfo != null && !TextUtils.isEmpty(taskInfo.path)){
                taskCode.setText(taskInfo.path);
            }else{
                taskCode.setText("");
            }
        }
        markerView.setDrawingCacheEnabled(true);
        // The view is never attached to a window, so it is measured and laid out by hand to give
        // it a size before its drawing cache is built.
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        markerView.buildDrawingCache(true);
        Bitmap bitmap = markerView.getDrawingCache();
        // Reused by title, as in BubbleMarkerRenderer, so repeated draws of one item update a
        // single marker.
        BmIconMarker iconMarker = (BmIconMarker) layer.findDrawItemByName(item.title);
        if(iconMarker == null){
            iconMarker = new BmIconMarker();
            iconMarker.setName(item.title);
            layer.addDrawItem(iconMarker);
        }
        iconMarker.setDrawableResource(new BmBitmapResource(bitmap));
        applyCommonStyle(iconMarker, item);
        layer.commitUpdate();
    }
}
