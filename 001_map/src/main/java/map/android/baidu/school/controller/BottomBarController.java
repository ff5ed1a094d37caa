/*
 * Carries out the actions of a POI card's bottom bar by building app URLs or starting async
 * requests. Detail and route open scheme URLs through BaseComAPIManage; favourite defers to
 * PlaceUtils. Sharing is two-phase: doShare stores the card, checks the network, starts a
 * share-URL search and shows a progress dialog, then shareResponse builds and sends the share
 * bundle from the stored card or shows an error, dismissing the dialog either way.
 */
package map.android.baidu.school.controller;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.place.PlaceUtils;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.NetworkUtil;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.util.SchoolShareTools;

public class BottomBarController {

    /**
     * Set by doShare and read later by shareResponse, so the callback shares whichever card the
     * most recent doShare stored.
     */
    private SinglePoiCardModel singlePoiCardModel;

    public void showDetail(String uid) {
        String tmpUrl = "baidumap://map/place/detail?from=inner&show_type=detail_page&uid=" + uid;
        BaseComAPIManage.getInstance().openUrl(tmpUrl);
    }

    public String addFav(PoiDetailInfo poiDetailInfo) {
        return PlaceUtils.addOrDelFav(poiDetailInfo);
    }

    public void doShare(SinglePoiCardModel poiCardModel) {
        this.singlePoiCardModel = poiCardModel;

        if (!NetworkUtil.isNetworkAvailable(BaseComAPIManage.getInstance().getContext())) {
            MToast.show("网络不可用，请检查后重试");
            return;
        }

        PoiDetailShareUrlSearchWrapper detailShareUrlSearchWrapper = new PoiDetailShareUrlSearchWrapper(poiCardModel.uid);
        SearchControl.searchRequest(detailShareUrlSearchWrapper, shareResponse);

        // The dialog is shown after the request is started; both callback paths dismiss it.
        MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContext(), null, "正在准备分享");
    }

    /**
     * Picks the travel mode, converts the card's coordinates and opens a direction URL with the
     * card's name and uid as the destination.
     */
    public void gotoRoute(SinglePoiCardModel poiCardModel) {
        int vehicleType = RouteConfig.getInstance().getRouteVehicleType();
        String strVehicleType;
        //步行可用（小于500m）
        if (checkDistance(poiCardModel.distance)) {
            strVehicleType = "walking";
        } else {
            //步行不可用，采用路线配置中的出行方式
            switch (vehicleType) {
                case 0:
                    strVehicleType = "driving";
                    break;
                case 1:
                    strVehicleType = "transit";
                    break;
                case 2:
                    strVehicleType = "walking";
                    break;
                case 3:
                    strVehicleType = "riding";
                    break;
                case 101:
                    strVehicleType = "neweng";
                    break;
                case 6:
                    strVehicleType = "moto";
                    break;
                default:
                    strVehicleType = "driving";
                    break;
            }
        }

        // The card's x and y are divided by 100 before the conversion from Mercator to
        // latitude/longitude.
        Point point = CoordinateUtil.bd09mcTobd09ll(poiCardModel.x / 100.0f, poiCardModel.y / 100.0f);

        // latlng is written as latitude then longitude, so the converted point's Y comes before
        // its X.
        String tmpUrl = "baidumap://map/direction?destination=name:" + poiCardModel.name + "|latlng:" + point.getDoubleY() + "," + point.getDoubleX() + "&mode=" + strVehicleType + "&src=baidu_map_school&destination_uid=" + poiCardModel.uid;
        BaseComAPIManage.getInstance().openUrl(tmpUrl);
    }

    /**
     * Callback for the share-URL search begun in doShare; on success it shares the stored card
     * with an added QR-code detail URL, and on error it shows a retry toast.
     */
    SearchResponse shareResponse = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {
            SchoolShareTools shareTools = new SchoolShareTools();
            Bundle bundle = shareTools.getShareBundle(singlePoiCardModel);
            if (bundle == null) {
                onSearchError(null);
                return;
            }
            bundle.putString("scan_qr_code_url", "baidumap://map/place/detail?uid=" + singlePoiCardModel.uid + "&sharecallbackflag=qrcode_dialog");
            shareTools.doShare(bundle);

            MProgressDialog.dismiss();
        }

        @Override
        public void onSearchError(SearchError error) {
            MToast.show("分享url生成失败,请稍后重试");

            MProgressDialog.dismiss();
        }
    };

    /**
     * Walkable means metres under 500, written as digits and "m", such as "480m"; any other text
     * ("1.2km", "", none) is not walkable.
     */
    private boolean checkDistance(String strDistance) {
        boolean bUse = false;
        if (strDistance == null || !strDistance.matches("\\d+m")) {
            return false;
        } else {
            int distance = Integer.parseInt(strDistance.substring(0, strDistance.length() - 1));
            if (distance < 500) { //步行500m以内可用
                bUse = true;
            }
        }
        return bUse;
    }

}
