package cn.seldatra.android.opensdk.lib.payVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.seldatra.android.opensdk.lib.IDYConfig;
import cn.seldatra.android.opensdk.lib.R;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The payment result screen: cancelled and failed payments, and the order status the content server reports (0 paying, 1 paid, 2 error, 9 closed). */
@RunWith(RobolectricTestRunner.class)
public class PayVipStatusActivityTest {

    private HttpServer server;
    private volatile int payStatus;
    private volatile boolean down, slowFirst; // the order server fails; its first answer (pending) comes 2 s late
    private final AtomicInteger polls = new AtomicInteger();
    private String baseUrl;

    @Before
    public void orderServer() throws Exception {
        baseUrl = IDYConfig.INSTANCE.getBASE_URL();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String id = x.getRequestURI().getPath().replaceFirst(".*/order/", "");
            int status = payStatus;
            if (slowFirst && polls.getAndIncrement() == 0) {
                status = 0;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            byte[] reply = ("{\"data\":{\"order_id\":" + id + ",\"goods_name\":\"VIP month\",\"order_price\":1990,\"pay_status\":" + status + "}}").getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(down ? 500 : 200, reply.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(reply);
            }
            x.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        IDYConfig.INSTANCE.setBASE_URL("http://127.0.0.1:" + server.getAddress().getPort() + "/inner");
    }

    @After
    public void stop() {
        server.stop(0);
        IDYConfig.INSTANCE.setBASE_URL(baseUrl);
    }

    @Test
    public void cancelledOrFailedPaymentOffersToPayAgainWithoutAskingTheServer() {
        PayVipStatusActivity cancelled = open("order_cancled", "order_cancled");
        assertEquals("交易关闭", text(cancelled, R.id.pay_status));
        assertEquals("重新支付", text(cancelled, R.id.pay_status_button));
        PayVipStatusActivity failed = open("order_failed", "order_failed");
        assertEquals("支付出错", text(failed, R.id.pay_status));
        assertEquals("重新购买", text(failed, R.id.pay_status_button));
    }

    @Test
    public void orderStaysPayingUntilTheServerSaysPaid() {
        List<Integer> commands = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.add(intent.getIntExtra("userinfo_commad", -1));
            }
        }, new IntentFilter("com.appshare.android.ilisten.media.action.update.userinfo.COMMAND"));
        payStatus = 0;
        PayVipStatusActivity status = open("param1", "77");
        waitFor(() -> "19.90元".equals(text(status, R.id.pay_status_price)));
        assertEquals("VIP month", text(status, R.id.pay_status_good_name));
        assertEquals(View.GONE, status.findViewById(R.id.pay_status_button).getVisibility());
        assertTrue(commands.isEmpty());

        payStatus = 1;
        waitFor(() -> "购买成功".equals(text(status, R.id.pay_status)));
        assertEquals("去听故事", text(status, R.id.pay_status_button));
        assertEquals(List.of(102), commands);
    }

    @Test
    public void closedOrErrorOrderEndsThePolling() {
        payStatus = 9;
        PayVipStatusActivity closed = open("param1", "78");
        waitFor(() -> "交易关闭".equals(text(closed, R.id.pay_status)));
        payStatus = 2;
        PayVipStatusActivity error = open("param1", "79");
        waitFor(() -> "支付出错".equals(text(error, R.id.pay_status)));
        payStatus = 1;
        long later = System.currentTimeMillis() + 1500; // a poll would come each second
        waitFor(() -> System.currentTimeMillis() > later);
        assertFalse("购买成功".equals(text(closed, R.id.pay_status)));
    }

    @Test
    public void aFailedPollAfterPayingClosesTheLoadingDialog() {
        payStatus = 0;
        PayVipStatusActivity status = open("param1", "80");
        waitFor(() -> "19.90元".equals(text(status, R.id.pay_status_price)));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        down = true;
        waitFor(() -> "支付出错".equals(text(status, R.id.pay_status)));
        assertFalse(loading.isShowing());
    }

    @Test
    public void aLatePendingAnswerLeavesThePurchaseShownAsDone() {
        slowFirst = true;
        payStatus = 1;
        PayVipStatusActivity status = open("param1", "81");
        waitFor(() -> "购买成功".equals(text(status, R.id.pay_status)));
        long later = System.currentTimeMillis() + 2500; // the first poll's answer (pending) has come by then
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("购买成功", text(status, R.id.pay_status));
        assertEquals(View.VISIBLE, status.findViewById(R.id.pay_status_button).getVisibility());
    }

    private static PayVipStatusActivity open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayVipStatusActivity.class).putExtra(extra, value);
        ActivityController<PayVipStatusActivity> c = Robolectric.buildActivity(PayVipStatusActivity.class, intent);
        return c.setup().get();
    }

    private static String text(PayVipStatusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
