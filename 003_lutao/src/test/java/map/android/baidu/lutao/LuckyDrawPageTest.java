package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseTask;

import java.time.Duration;

import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.bean.PrizeBean;
import map.android.baidu.lutao.bean.PrizeConfigBean;
import map.android.baidu.lutao.dialog.CommonTipsDialog;
import map.android.baidu.lutao.page.ClaimPrizePage;
import map.android.baidu.lutao.page.LuckyDrawPage;
import map.android.baidu.lutao.view.AutoScrollTextView;
import map.android.baidu.lutao.view.wheel.WheelSurfView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosted;
import standin.server.LutaoServer;

@RunWith(RobolectricTestRunner.class)
public class LuckyDrawPageTest {

    static BaseTask openLuckyDraw() throws Exception {
        BaseTask task = LutaoHost.open();
        LutaoHost.click(task, "ll_lucky_draw");
        assertTrue(LutaoHost.top(task) instanceof LuckyDrawPage);
        return task;
    }

    @Test
    public void theWheelSpinsToThePrizeTheServerDrawsAndAWinLeadsToClaiming() throws Exception {
        BaseTask task = openLuckyDraw();
        WheelSurfView wheel = (WheelSurfView) LutaoHost.view(task, "wheelSurfView");
        LutaoHost.await(() -> wheel.getVisibility() == View.VISIBLE);
        TextView remain = (TextView) LutaoHost.view(task, "tvRemainTime");
        assertEquals("剩余抽奖次数：2次", remain.getText().toString());
        assertEquals("用户138****0000抽中了一等奖", ((AutoScrollTextView) LutaoHost.view(task, "atvPrizeResult")).getText().toString());
        assertTrue(AppConfig.getInstance().getBackgroundUrl().endsWith("/lutao/static/prize.png"));

        int wonBefore = LutaoServer.prizesOf("10001").length();
        wheel.getGoButton().performClick();
        LutaoHost.await(() -> remain.getText().toString().equals("剩余抽奖次数：1次"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Hosted.settle();
        JSONArray won = LutaoServer.prizesOf("10001");
        if (won.length() == wonBefore) {
            // "thanks for taking part": nothing to claim
            assertTrue(!(ShadowDialog.getLatestDialog() instanceof CommonTipsDialog));
        } else {
            JSONObject prize = won.getJSONObject(won.length() - 1);
            CommonTipsDialog dialog = (CommonTipsDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().endsWith("：" + prize.getString("prize_name")));
            dialog.findViewById(R.id.btn_confirm).performClick();
            Hosted.settle();
            assertTrue(LutaoHost.top(task) instanceof ClaimPrizePage);
        }
    }

    @Test
    public void theDrawOpensAgainAfterBack() throws Exception {
        BaseTask task = openLuckyDraw();
        LutaoHost.await(() -> LutaoHost.view(task, "wheelSurfView").getVisibility() == View.VISIBLE);
        task.onBackPressed();
        Hosted.settle();
        LutaoHost.click(task, "ll_lucky_draw");
        LutaoHost.await(() -> LutaoHost.view(task, "wheelSurfView").getVisibility() == View.VISIBLE);
        // the prize pictures that Glide hands back again are whole (the wheel draws turned copies of them)
        for (PrizeBean prize : ((PrizeConfigBean) LutaoHost.field(LutaoHost.top(task), "bean")).prizeList) {
            assertFalse(prize.bitmap.isRecycled());
        }
    }

    @Test
    public void withNoDrawsLeftTheWheelAsksToInvite() throws Exception {
        BaseTask task = openLuckyDraw();
        WheelSurfView wheel = (WheelSurfView) LutaoHost.view(task, "wheelSurfView");
        LutaoHost.await(() -> wheel.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            wheel.getGoButton().performClick();
            Hosted.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Hosted.settle();
        }
        wheel.getGoButton().performClick();
        CommonTipsDialog dialog = (CommonTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的抽奖次数已用完，邀请好友可以获得更多抽奖次数", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(2, LutaoHost.asked("prize/draw"));
    }
}
