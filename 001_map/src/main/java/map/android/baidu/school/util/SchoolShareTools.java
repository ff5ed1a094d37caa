/*
 * Builds share data for a POI card and launches the social share task. getShareBundle reads the
 * current share-URL search result and packs the name, the uid and a share text into a Bundle.
 * doShare stores that bundle in mShareBundle and fills an Intent: with per-channel POI texts when
 * a uid is present, or otherwise with screenshot-share extras. doShareAction then stamps an id, a
 * mode and an action on the Intent and navigates from the container activity. The private fill
 * methods read mShareBundle, so they work only after doShare has set it.
 */
package map.android.baidu.school.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.ShareUrlResult;

import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.share.SocialConstants;

public class SchoolShareTools {
    private Bundle mShareBundle;

    private String initShareUrl() {

        // Reads a stored search result by fixed type arguments. When none is stored, null is
        // returned and getShareBundle gives up.
        Object searchResult = SearchResolver.getInstance().querySearchResult(7, 1);
        String shareUrl = null;
        if (searchResult == null) {
            return shareUrl;
        }
        ShareUrlResult url = (ShareUrlResult) searchResult;
        shareUrl = url.mUrl;
        return shareUrl;
    }


    /**
     * Returns null when no share URL exists. With a null focusData the bundle has no uid, so
     * doShare later takes the screenshot path.
     */
    public Bundle getShareBundle(SinglePoiCardModel focusData) {
        String shareUrl = initShareUrl();
        if (shareUrl != null) {
            StringBuilder content = new StringBuilder(128);
            Bundle bundle = new Bundle();
            content.append("这里是：");
            if (focusData != null) {
                content.append(focusData.name);
                bundle.putString("poi_name", focusData.name);
                bundle.putString("uid", focusData.uid);
            }
            content.append("，详情：")
                    .append(shareUrl)
                    .append(" -[百度地图]");
            bundle.putString("subject", "百度地图");
            bundle.putString("content", content.toString());
            bundle.putString("filepath", "");
            bundle.putString("share_url", shareUrl);

            return bundle;
        }
        return null;
    }

    /**
     * shareBundle must not be null, because its uid is read straight away to pick the path.
     */
    public void doShare(Bundle shareBundle) {
        this.mShareBundle = shareBundle;
        Intent intent = new Intent();

        if (!TextUtils.isEmpty(shareBundle.getString("uid"))) {
            sharePOI(intent);
        } else {
            titleShare(intent);
        }
        doShareAction(intent);
    }

    private void sharePOI(Intent intent) {
        String shareUrl = mShareBundle.getString("share_url");
        StringBuffer defaultContent = new StringBuffer();
        defaultContent.append("这里是").append(mShareBundle.getString("poi_name")).append("\n")
                .append("查看详情>>").append(mShareBundle.getString("share_url"))
                .append("  #百度地图#");
        String shareImgUrl = "https://client.map.baidu.com/imap/cfg/static/share_poi_wb.png";
        // img_url is added to the bundle itself, which is later attached whole as
        // intent_share_to_car, so it carries the image link too.
        mShareBundle.putString("img_url", shareImgUrl);

        intent.putExtra("title_default", "分享地点");
        intent.putExtra("content_default", defaultContent.toString());
        intent.putExtra("title_weibo", "分享地点");
        intent.putExtra("content_weibo", defaultContent.toString());
        // 分享至微信的内容
        String weiXincontent1 = "";
        String weiXincontent2 = "";
        String weiXincontent = "";
        if (TextUtils.isEmpty(mShareBundle.getString("poi_name"))) {
            weiXincontent1 += "地点";
        } else
            weiXincontent1 += mShareBundle.getString("poi_name");
        // Only one of weiXincontent and weiXincontent2 is ever non-empty. content_weixin is
        // therefore either the phone line followed by the details prompt, or the prompt alone.
        // getShareBundle never sets tel, so bundles built by it take the second form.
        if (!TextUtils.isEmpty(mShareBundle.getString("tel"))) {
            weiXincontent2 += ("\n" + "电话：" + mShareBundle.getString("tel") + "\n查看详情>>");
        } else {
            weiXincontent += ("\n" + "查看详情>>");
        }

        // The timeline title and content fall back to a generic label when poi_name is empty.
        String to_display = "";
        if (TextUtils.isEmpty(mShareBundle.getString("poi_name")))
            to_display += "分享地点 ";
        else
            to_display += mShareBundle.getString("poi_name");

        intent.putExtra("title_weixin", weiXincontent1);
        intent.putExtra("content_weixin", weiXincontent + weiXincontent2);
        intent.putExtra("url_weixin", shareUrl);
        intent.putExtra("thumb_imgUrl_weixin", "https://map-mobile-opnimg.cdn.bcebos.com/ffaa7b3c01a069c55ddce149c91e7d90.png");
        intent.putExtra("title_timeline", to_display);
        intent.putExtra("content_timeline", to_display);
        intent.putExtra("url_timeline", shareUrl);
        intent.putExtra("thumb_imgUrl_timeline", "https://map-mobile-opnimg.cdn.bcebos.com/ffaa7b3c01a069c55ddce149c91e7d90.png");
        intent.putExtra("intent_share_from", "poiShare");
        intent.putExtra("intent_share_to_car", mShareBundle);
        intent.putExtra("screen_shot_url", mShareBundle.getString("screen_shot_url")); // 截图地址
        intent.putExtra("share_action_source", mShareBundle.getString("share_action_source", "")); // 分享行为的来源
        intent.putExtra("scan_qr_code_url", mShareBundle.getString("scan_qr_code_url")); // 二维码地址
        intent.putExtra("screen_record_qr_code_url", mShareBundle.getString("screen_record_qr_code_url")); // 录屏二维码地址
    }

    /**
     * Unlike sharePOI, passes only the screenshot and source extras plus the screen_shot_generate
     * flag.
     */
    private void titleShare(Intent intent) {
        intent.putExtra("screen_shot_url", mShareBundle.getString("screen_shot_url"));
        intent.putExtra("share_action_source", mShareBundle.getString("share_action_source", ""));
        intent.putExtra("screen_shot_generate", 1);
    }

    private void doShareAction(Intent intent) {
        // The current time in milliseconds becomes the share id.
        doShareAction(intent, System.currentTimeMillis());
    }

    private void doShareAction(Intent intent, long startTime) {
        // A null intent is replaced with an empty one, so the share task still opens.
        if (intent == null) {
            intent = new Intent();
        }

        intent.putExtra("intent_share_id_key", startTime);
        // The GRID mode is passed as its enum ordinal, so the receiver must map it back by enum
        // order.
        intent.putExtra("intent_share_show_mode", SocialConstants.SHARE_MODE.GRID.ordinal());
        intent.setAction("baidumaps.intent.action.SOCIAL_SHARE");

        intent.putExtra("intent_share_source", "new_share_plugin");
        Activity context = TaskManagerFactory.getTaskManager().getContainerActivity();
        TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
    }
}
