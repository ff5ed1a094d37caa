package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.app.fpstack.BaseTask;

import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.page.AddressManagerPage;
import map.android.baidu.lutao.page.AssistFriendPage;
import map.android.baidu.lutao.page.ClaimPrizePage;
import map.android.baidu.lutao.page.EditAddressPage;
import map.android.baidu.lutao.page.InviteFriendPage;
import map.android.baidu.lutao.page.LuTaoMainPage;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosted;
import standin.server.LutaoServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /** A friend (user 10002) assists user 10001 from their own phone. */
    private static void friendAssists() throws Exception {
        Request request = new Request.Builder().url(System.getProperty("host.server") + "/lutao/invite/assist")
                .post(new FormBody.Builder().add("uid", "10002").add("sid", "10001").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(0, new JSONObject(response.body().string()).getInt("code"));
        }
    }

    @Test
    public void aDispatchWithAFriendsSidOpensTheAssistPageWhoseAssistReachesTheServer() throws Exception {
        BaseTask task = LutaoHost.start();
        Hosted.dispatch(LutaoHost.ID, "mainpage", "{\"sid\":\"10002\"}");
        assertTrue(LutaoHost.top(task) instanceof AssistFriendPage);
        LutaoHost.await(() -> AppConfig.getInstance().getRegion() != null);
        LutaoHost.click(task, "tv_assistFriend");
        LutaoHost.await(() -> "助力成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, LutaoHost.asked("invite/assist"));
        assertTrue(LutaoHost.top(task) instanceof LuTaoMainPage);
    }

    private static String text(View row, String id) {
        return ((TextView) Hosted.find(row, id)).getText().toString();
    }

    @Test
    public void inviteShowsTheInvitedAndSharesOrCopiesTheLink() throws Exception {
        BaseTask task = LuckyDrawPageTest.openLuckyDraw();
        friendAssists();
        LutaoHost.click(task, "llInvite");
        assertTrue(LutaoHost.top(task) instanceof InviteFriendPage);
        LutaoHost.await(() -> ((TextView) LutaoHost.view(task, "tv_invite_des")).getText().length() > 0);
        assertEquals("已邀请1位好友，再邀请2位可得抽奖机会", ((TextView) LutaoHost.view(task, "tv_invite_des")).getText().toString());
        assertEquals(1, ((ProgressBar) LutaoHost.view(task, "progress_bar")).getProgress());
        LutaoHost.click(task, "tv_qq");
        Intent share = shadowOf(task).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", share.getAction());
        assertEquals("快来跟我一起顺路赚钱", share.getStringExtra("content_qq"));
        assertTrue(share.getStringExtra("url_qq").startsWith("https://invite.example/api/elt/user/invite?"));
        LutaoHost.click(task, "tv_url");
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share.getStringExtra("url_qq"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        LutaoHost.click(task, "tv_right");
        assertTrue(LutaoHost.top(task) instanceof LuTaoMainPage);
        assertEquals(1, task.getPageStack().size());
    }

    private static void fillAddress(BaseTask task, String name, String phone, String address) throws Exception {
        ((EditText) LutaoHost.view(task, "et_name")).setText(name);
        ((EditText) LutaoHost.view(task, "et_phone")).setText(phone);
        ((EditText) LutaoHost.view(task, "et_address")).setText(address);
        LutaoHost.click(task, "tv_save");
    }

    @Test
    public void prizesAreClaimedWithOrWithoutAnAddressThatTheAddressPagesKeep() throws Exception {
        BaseTask task = LuckyDrawPageTest.openLuckyDraw();
        LutaoHost.click(task, "tvPrize");
        assertTrue(LutaoHost.top(task) instanceof ClaimPrizePage);
        RecyclerView prizes = (RecyclerView) LutaoHost.view(task, "recycler_view");
        LutaoHost.await(() -> prizes.getAdapter().getItemCount() == 3);
        assertEquals("立即领取", text(LutaoHost.row(prizes, 0), "tv_right"));
        assertEquals("立即激活", text(LutaoHost.row(prizes, 1), "tv_right"));
        assertEquals("已过期", text(LutaoHost.row(prizes, 2), "tv_right"));

        // a coupon needs no address
        LutaoHost.row(prizes, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LutaoHost.await(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        LutaoHost.await(() -> "已激活".equals(text(LutaoHost.row(prizes, 1), "tv_right")));

        // a thing to send needs an address: the address list, where one is added, edited, and another deleted
        LutaoHost.clickItem(prizes, 0);
        assertTrue(LutaoHost.top(task) instanceof AddressManagerPage);
        LutaoHost.click(task, "iv_add");
        assertTrue(LutaoHost.top(task) instanceof EditAddressPage);
        fillAddress(task, "", "13800000000", "东城区1号");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fillAddress(task, "张三", "", "东城区1号");
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        fillAddress(task, "张三", "13800000000", "东城区1号");
        LutaoHost.await(() -> LutaoHost.top(task) instanceof AddressManagerPage);
        RecyclerView addresses = (RecyclerView) LutaoHost.view(task, "recycler_view");
        LutaoHost.await(() -> addresses.getAdapter() != null && addresses.getAdapter().getItemCount() == 1);
        Hosted.find(LutaoHost.row(addresses, 0), "iv_address_edit").performClick();
        Hosted.settle();
        assertEquals("张三", ((EditText) LutaoHost.view(task, "et_name")).getText().toString());
        fillAddress(task, "张三", "13900000000", "东城区2号");
        LutaoHost.await(() -> LutaoHost.top(task) instanceof AddressManagerPage);
        RecyclerView edited = (RecyclerView) LutaoHost.view(task, "recycler_view");
        LutaoHost.await(() -> edited.getAdapter().getItemCount() == 1 && "13900000000".equals(text(LutaoHost.row(edited, 0), "tv_phone")));
        LutaoHost.click(task, "iv_add");
        fillAddress(task, "李四", "13700000000", "海淀区3号");
        LutaoHost.await(() -> LutaoHost.top(task) instanceof AddressManagerPage);
        RecyclerView two = (RecyclerView) LutaoHost.view(task, "recycler_view");
        LutaoHost.await(() -> two.getAdapter().getItemCount() == 2);
        Hosted.find(LutaoHost.row(two, 1), "iv_address_edit").performClick();
        Hosted.settle();
        LutaoHost.click(task, "tv_right");
        LutaoHost.await(() -> LutaoHost.top(task) instanceof AddressManagerPage);
        RecyclerView one = (RecyclerView) LutaoHost.view(task, "recycler_view");
        LutaoHost.await(() -> one.getAdapter().getItemCount() == 1);

        // choosing the address goes back and claims the prize with it
        LutaoHost.clickItem(one, 0);
        assertTrue(LutaoHost.top(task) instanceof ClaimPrizePage);
        LutaoHost.await(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray won = LutaoServer.prizesOf("10001");
        assertEquals(1, won.getJSONObject(0).getInt("status"));
        assertEquals("东城区2号", won.getJSONObject(0).getJSONObject("address").getString("detail"));
        RecyclerView claimed = (RecyclerView) LutaoHost.view(task, "recycler_view");
        LutaoHost.await(() -> claimed.getAdapter().getItemCount() == 3 && "已领取".equals(text(LutaoHost.row(claimed, 0), "tv_right")));
    }
}
