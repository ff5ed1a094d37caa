/*
 * Picks a renderer by item type: 1 and 2 give IconMarkerRenderer, 0 gives BubbleMarkerRenderer,
 * and any other type gives BlankMarkerRenderer.
 */
package map.android.baidu.lutao.home.marker;

import com.baidu.platform.comapi.bmsdk.BmLayer;

import map.android.baidu.lutao.bean.GenericItem;

public class MarkerRendererFactory {

    private static volatile MarkerRendererFactory instance;

    /**
     * Creates the shared factory lazily on first call.
     */
    public static MarkerRendererFactory getInstance() {
        if (instance == null) {
            synchronized (MarkerRendererFactory.class) {
                if (instance == null) {
                    instance = new MarkerRendererFactory();
                }
            }
        }
        return instance;
    }

    public MarkerRenderer createRenderer(BmLayer layer, GenericItem item) {
        switch (item.type) {
            case 1:
            case 2:
                return new IconMarkerRenderer(layer, item);
            case 0:
                return new BubbleMarkerRenderer(layer, item);
            default:
                return new BlankMarkerRenderer(layer, item);
        }
    }
}
