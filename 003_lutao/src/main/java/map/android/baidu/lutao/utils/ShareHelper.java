/*
 * Sharing helpers: one copies text to the clipboard, one builds an invite URL from the current
 * region's city name, and three launch the social-share task with an intent. The share methods set
 * the same base extras: a timestamp id, direct mode, a share-type ordinal, a fixed action and a
 * fixed source. They differ only in the share type, in the channel suffix on the title, content,
 * url and thumbnail keys, and in the text.
 */
package map.android.baidu.lutao.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.share.social.SocialConstants;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api2.AppConfig;

public class ShareHelper {
  public static void copyToClipboard(String text) {
    // Any exception is printed and swallowed, so callers get no signal of failure. A null
    // clipboard manager also silently skips the copy.
    try {
      ClipboardManager clipboardManager = (ClipboardManager) ApiHelper.getSysApi().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboardManager != null) {
        final ClipData clip = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clip);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String getInviteUrl() {
    // The query carries a fixed client type and version, plus the city name of AppConfig's current
    // region as scontent.
    String version = "3.2.3";
    String content = Uri.encode(AppConfig.getInstance().getCityName());
    int clientType = 101;
    String inviteUrl = "https://invite.example/api/elt/user/invite?client_type=" + clientType + "&version=" + version + "&scontent=" + content;
    return inviteUrl;
  }

  public static void shareToQq() {
    Intent intent = new Intent();
    // The current time serves as the id of this share request.
    intent.putExtra("intent_share_id_key", System.currentTimeMillis());
    // Enum values travel as ordinals, so the receiver must decode them with the same enum order.
    intent.putExtra("intent_share_show_mode", SocialConstants.SHARE_MODE.DIRECT.ordinal());
    intent.putExtra("intent_share_type", SocialConstants.SHARE_TYPE.QQ_SHARE.ordinal());
    intent.setAction("baidumaps.intent.action.SOCIAL_SHARE");
    intent.putExtra("intent_share_source", "new_share_plugin");
    // The URL is built on every share, so it reflects the region at that moment.
    String inviteUrl = getInviteUrl();
    intent.putExtra("title_qq", "我刚刚提现到账100元");
    intent.putExtra("content_qq", "快来跟我一起顺路赚钱");
    intent.putExtra("url_qq", inviteUrl);
    intent.putExtra("thumb_imgUrl_qq", "https://images.example/ffaa7b3c01a069c55ddce149c91e7d90.png");

    // The share task is opened from the task manager's container activity, and navigateToTask does
    // the launch.
    Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
    TaskManagerFactory.getTaskManager().navigateToTask(activity, intent);
  }

  public static void shareToWeixinFriend() {
    Intent intent = new Intent();
    intent.putExtra("intent_share_id_key", System.currentTimeMillis());
    intent.putExtra("intent_share_show_mode", SocialConstants.SHARE_MODE.DIRECT.ordinal());
    intent.putExtra("intent_share_type", SocialConstants.SHARE_TYPE.WEIXIN_FRIEND.ordinal());
    intent.setAction("baidumaps.intent.action.SOCIAL_SHARE");
    intent.putExtra("intent_share_source", "new_share_plugin");
    // Follows the same flow as shareToQq, with a different share type and the _weixin key suffix.
    String inviteUrl = getInviteUrl();
    intent.putExtra("title_weixin", "我刚刚提现到账100元");
    intent.putExtra("content_weixin", "快来跟我一起顺路赚钱");
    intent.putExtra("url_weixin", inviteUrl);
    intent.putExtra("thumb_imgUrl_weixin",
        "https://images.example/ffaa7b3c01a069c55ddce149c91e7d90.png");

    Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
    TaskManagerFactory.getTaskManager().navigateToTask(activity, intent);
  }

  public static void shareToWeixinTimeline() {
    Intent intent = new Intent();
    intent.putExtra("intent_share_id_key", System.currentTimeMillis());
    intent.putExtra("intent_share_show_mode", SocialConstants.SHARE_MODE.DIRECT.ordinal());
    intent.putExtra("intent_share_type", SocialConstants.SHARE_TYPE.WEIXIN_TIMELINE.ordinal());
    intent.setAction("baidumaps.intent.action.SOCIAL_SHARE");
    intent.putExtra("intent_share_source", "new_share_plugin");
    // Follows the same flow again, with the _timeline key suffix and a longer title.
    String inviteUrl = getInviteUrl();
    intent.putExtra("title_timeline", "我刚刚提现到账100元顺路核实奖励，快来跟我一起顺路拿奖励");
    intent.putExtra("content_timeline", "快来和我一起邀请好友获取抽奖次数吧");
    intent.putExtra("url_timeline", inviteUrl);
    intent.putExtra("thumb_imgUrl_timeline",
        "https://images.example/ffaa7b3c01a069c55ddce149c91e7d90.png");

    Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
    TaskManagerFactory.getTaskManager().navigateToTask(activity, intent);
  }
}
