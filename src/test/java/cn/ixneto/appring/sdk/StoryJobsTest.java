package cn.ixneto.appring.sdk;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.pay.GBStoryActivity;
import cn.ixneto.appring.ui.activity.component.pay.PaySelectActivity;
import cn.ixneto.appring.ui.activity.component.right.MyCollectionActivity;
import cn.ixneto.appring.ui.activity.component.right.MyOrderActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.fragment.main.WatchFragment;
import cn.seldatra.android.opensdk.lib.IDYConfig;
import cn.seldatra.android.opensdk.lib.payVip.PayVipListActivity;
import cn.seldatra.android.opensdk.lib.payVip.PayVipStatusActivity;
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService;
import cn.seldatra.android.opensdk.lib.story.StoryDetailActivity;
import cn.seldatra.android.opensdk.lib.story.StoryDetailChaptersListFragment;
import cn.seldatra.android.opensdk.lib.story.StoryMainActivity;
import cn.seldatra.android.opensdk.lib.story.StoryPlayControlActivity;
import cn.seldatra.android.opensdk.lib.utils.ToastUtils;

import com.alipay.sdk.app.PayTask;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The story module from the Functions tab (Music -> enter): a story's detail and chapters, its player, collecting it for
 * the watch, and the VIP purchase, which ends unpaid (the payment apps are not there; the content server decides).
 */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    private static final AtomicInteger IDS = new AtomicInteger(500);
    @Rule
    public final AppHost host = new AppHost();
    private static final int GOODS = 9001;
    private static boolean vipOnSale; // the content server (one a JVM) sells one VIP month
    private final int audioId = IDS.incrementAndGet();
    private DispatchActivity main;

    @Before
    public void freshProcess() {
        // the module's one shared toast, made as the module makes it (a device takes its null text; Robolectric's Toast does not)
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", Toast.makeText(AppHost.app(), "", Toast.LENGTH_SHORT));
    }

    @Test
    public void storyDetailListsItsChaptersAndAPaidChapterAsksForVip() {
        StoryDetailActivity detail = openStory();
        assertTrue(shows(detail, "价格:19.90 元"));
        assertTrue(detail.findViewById(R.id.story_detail_unauthrorized_frame).isShown());
        RecyclerView chapters = chapters(detail);
        assertEquals("Into the woods", ((TextView) row(chapters, 0)).getText().toString());
        assertEquals("The fox", ((TextView) row(chapters, 1)).getText().toString());

        row(chapters, 1).performClick();
        PayVipListActivity vip = host.waitForTop(PayVipListActivity.class, 5000);
        ListView goods = vip.findViewById(R.id.pay_vip_good_list);
        host.waitFor(() -> goods.getChildCount() == 1 && shows(vip, "One month of stories"), 10000);
    }

    @Test
    public void vipPaidByAlipayStaysUnpaidWhenAlipayIsNotThere() {
        PaySelectActivity pay = payForVip(openStory());
        assertTrue(shows(pay, "VIP month"));
        assertTrue(shows(pay, "付款金额：￥19.9"));
        pay.findViewById(R.id.rl_wechatPay).performClick();
        assertEquals(pay.getString(R.string.tip_installWX), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == pay);

        pay.findViewById(R.id.rl_aliPay).performClick();
        PayVipStatusActivity status = host.waitForTop(PayVipStatusActivity.class, 10000);
        assertTrue(shows(status, "支付出错"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String orders = AppHost.standin("/api/orders/queryOrdersList", session().replace("}", ",\"start\":0}"));
        assertTrue(orders, orders.contains("\"subject\":\"VIP month\"") && orders.contains("\"orderState\":\"0\""));
        assertFalse(IDYConfig.INSTANCE.getUserInfoBean().data.is_vip);

        while (host.top() != main) { // Back to the main screen
            Activity screen = host.top();
            screen.finish();
            host.waitFor(() -> host.top() != screen, 5000);
        }
        TestAccount.openMine(host, main, R.id.lyt_myorder);
        MyOrderActivity mine = host.waitForTop(MyOrderActivity.class, 5000);
        host.waitFor(() -> shows(mine, "VIP month") && shows(mine, "Order time: " + DateUtils.formatNow("yyyy-MM-dd")), 10000);
        assertEquals(mine.getColor(R.color.blue), ((ColorDrawable) mine.findViewById(R.id.toolbar).getBackground()).getColor()); // the white title reads on it
        mine.findViewById(R.id.bt_pay).performClick();
        assertTrue(shows(host.waitForTop(PaySelectActivity.class, 5000), "付款金额：￥19.9"));
    }

    @Test
    public void vipStaysLockedWhileTheServerHoldsTheOrderUnpaid() {
        PaySelectActivity pay = payForVip(openStory());
        PayTask.setTestResultStatus("9000"); // the payment app reports success; the order server has not been paid
        pay.findViewById(R.id.rl_aliPay).performClick();
        PayVipStatusActivity status = host.waitForTop(PayVipStatusActivity.class, 10000);
        host.waitFor(() -> shows(status, "19.90元"), 10000);
        assertFalse(shows(status, "购买成功"));
        assertFalse(status.findViewById(R.id.pay_status_button).isShown());
        assertFalse(IDYConfig.INSTANCE.getUserInfoBean().data.is_vip);
    }

    @Test
    public void freeChapterPlaysAndThePlayerStopsAtThePaidOne() {
        StoryDetailActivity detail = openStory();
        // the phone is idle: a device tells a call-state listener "" for no caller (Robolectric says null)
        ReflectionHelpers.setField(shadowOf((TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE)), "incomingPhoneNumber", "");
        row(chapters(detail), 0).performClick();
        StoryPlayControlActivity player = host.waitForTop(StoryPlayControlActivity.class, 5000);
        host.waitFor(() -> IDYAudioPlayerService.Companion.getStatus() == IDYAudioPlayerService.Status.PLAY, 10000);
        assertEquals(audioId * 100 + 1, IDYAudioPlayerService.Companion.getPlayId());
        assertTrue(shows(player, "Into the woods"));

        player.findViewById(R.id.story_play_next_btn).performClick();
        host.waitFor(() -> "请购买后收听".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(audioId * 100 + 1, IDYAudioPlayerService.Companion.getPlayId());
    }

    @Test
    public void storyIsCollectedForTheWatchAndOpensFromMyCollection() {
        StoryDetailActivity detail = openStory();
        View collect = detail.findViewById(R.id.unauthrorized_chapters_push);
        assertEquals(detail.getString(R.string.collection), ((TextView) detail.findViewById(R.id.unauthrorized_chapters_push_tv)).getText().toString());
        collect.performClick();
        host.waitFor(() -> AppHost.standin("/Service/GBService.asmx/GetGBCollectList", session().replace("}", ",\"start\":0}")).contains("The Brave Rabbit"), 10000);

        detail.finish();
        host.waitForTop(StoryMainActivity.class, 5000).finish();
        GBStoryActivity music = host.waitForTop(GBStoryActivity.class, 5000);
        music.findViewById(R.id.rightActionTv).performClick();
        MyCollectionActivity mine = host.waitForTop(MyCollectionActivity.class, 5000);
        host.waitFor(() -> shows(mine, "The Brave Rabbit"), 10000);
        row(mine.findViewById(R.id.rv_collection), 0).findViewById(R.id.rl_collectionitem).performClick();
        StoryDetailActivity again = host.waitForTop(StoryDetailActivity.class, 5000);
        host.waitFor(() -> shows(again, "共3集"), 10000);
    }

    // ---- how a user gets there

    /** Signs up, opens Music -> the story home page, and taps the home page's link to a story of three chapters (one free). */
    private StoryDetailActivity openStory() {
        String chapter = "{\"id\":\"%1$d\",\"chapter_id\":%1$d,\"audio_id\":" + audioId + ",\"chapter_name\":\"%2$s\",\"play_url\":%3$s,\"is_free\":%4$s,\"totaltime\":60}";
        AppHost.standin("/standin/story", "{\"audio\":{\"id\":\"" + audioId + "\",\"audio_id\":" + audioId + ",\"audio_name\":\"The Brave Rabbit\",\"audio_icon\":\"\","
                + "\"audio_icon_original\":\"\",\"audio_intro\":\"A rabbit story\",\"audio_description\":\"A rabbit finds her way home.\",\"chapter_count\":3,"
                + "\"goods\":{\"goods_id\":" + GOODS + ",\"goods_price\":1990},\"chapters\":["
                + String.format(chapter, audioId * 100 + 1, "Into the woods", "\"https://127.0.0.1/" + audioId + "-1.mp3\"", "true") + ","
                + String.format(chapter, audioId * 100 + 2, "The fox", "null", "false") + ","
                + String.format(chapter, audioId * 100 + 3, "Home again", "null", "false") + "]}}");
        if (!vipOnSale) AppHost.standin("/standin/story", "{\"goods\":{\"goods_id\":" + GOODS + ",\"goods_name\":\"VIP month\",\"tips\":\"One month of stories\",\"recommend_level\":1,\"goods_price\":1990}}");
        vipOnSale = true;

        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openTab(main, 2);
        host.waitFor(() -> WatchFragment.Companion.getInstance().getDetailBean() != null, 10000);
        openFunction(R.string.music, GBStoryActivity.class).findViewById(R.id.iv_enterPocket).performClick();
        StoryMainActivity home = host.waitForTop(StoryMainActivity.class, 5000);
        WebView web = home.findViewById(R.id.stroy_main_web);
        host.waitFor(() -> web.getUrl() != null, 10000);
        assertTrue(web.getUrl(), web.getUrl().startsWith(IDYConfig.INSTANCE.getSELDATRA_SDK_MAIN_PAGE()));

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, IDYConfig.INSTANCE.getBASE_WEB_URL() + "/audio/info?id=" + audioId));
        StoryDetailActivity detail = host.waitForTop(StoryDetailActivity.class, 5000);
        host.waitFor(() -> shows(detail, "The Brave Rabbit") && shows(detail, "共3集"), 10000);
        return detail;
    }

    /** The story's "buy", then the VIP month on the VIP list: the app's own payment choice opens. */
    private PaySelectActivity payForVip(StoryDetailActivity detail) {
        detail.findViewById(R.id.unauthrorized_chapters_buy).performClick();
        PayVipListActivity vip = host.waitForTop(PayVipListActivity.class, 5000);
        ListView goods = vip.findViewById(R.id.pay_vip_good_list);
        host.waitFor(() -> goods.getChildCount() == 1, 10000);
        goods.getChildAt(0).performClick();
        return host.waitForTop(PaySelectActivity.class, 10000);
    }

    /** The chapter tab's list (the tab a user taps). */
    private RecyclerView chapters(StoryDetailActivity detail) {
        ((TabLayout) detail.findViewById(R.id.story_detail_tab)).getTabAt(1).select();
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof StoryDetailChaptersListFragment) return (RecyclerView) f.getView();
        throw new AssertionError("no chapter list");
    }

    private View row(RecyclerView list, int position) {
        host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends Activity> T openFunction(int title, Class<T> screen) {
        return TestAccount.openFunction(host, main, main.getString(title), screen);
    }

    private static String session() {
        return "{\"userId\":" + DataManager.getInstance().getLoginResponse().getUserId() + ",\"SessionKey\":\"" + DataManager.getInstance().getLoginResponse().getSessionKey() + "\"}";
    }
}
