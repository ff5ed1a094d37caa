/*
 * Base for marker renderers: each holds one layer and one item, render draws that pair through the
 * subclass's draw, and applyCommonStyle gives every marker the same position and collision
 * settings.
 */
package map.android.baidu.lutao.home.marker;

import com.baidu.platform.comapi.bmsdk.BmIconMarker;
import com.baidu.platform.comapi.bmsdk.BmLayer;

import map.android.baidu.lutao.bean.GenericItem;

public abstract class MarkerRenderer {
    public BmLayer layer;
    public  GenericItem item;
    public MarkerRenderer(BmLayer layer, GenericItem item) {
        this.layer = layer;
        this.item = item;
    }
    public void applyCommonStyle(BmIconMarker marker, GenericItem item) {
        marker.setX(item.x);
        marker.setY(item.y);
        marker.setLocated(2);
        marker.setCollisionPriority(1);
        marker.setCollisionBehavior(1);
    }
    public void render(){
        draw(layer, item);
    }
    public abstract void draw(BmLayer layer, GenericItem item);
}
