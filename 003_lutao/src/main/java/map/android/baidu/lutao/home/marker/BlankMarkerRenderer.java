/*
 * Its draw is empty, so items of an unmatched type never add anything to the layer.
 */
package map.android.baidu.lutao.home.marker;

import com.baidu.platform.comapi.bmsdk.BmLayer;

import map.android.baidu.lutao.bean.GenericItem;

public class BlankMarkerRenderer extends MarkerRenderer{
    public BlankMarkerRenderer(BmLayer layer, GenericItem item) {
        super(layer, item);
    }

    @Override
    public void draw(BmLayer layer, GenericItem item) {

    }
}
