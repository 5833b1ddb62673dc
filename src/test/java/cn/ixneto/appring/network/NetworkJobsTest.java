package cn.ixneto.appring.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.HighTemNotifyActivity;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.jpush.android.api.JPushInterface;

import com.koushikdutta.async.AsyncServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network part's jobs: the chat socket's pushes, network changes, push notices and what opening them shows. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    @Rule
    public final AppHost host = new AppHost();
    private String imei;
    private DispatchActivity main;

    @Before
    public void signedInWithTheSocketUp() {
        imei = TestAccount.newImei();
        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        host.waitFor(() -> socketStatus().equals(main.getString(R.string.socket_connect)), 10000);
    }

    @Test
    public void familyChatFromTheWatchRaisesTheMessagesBadge() {
        watchSaysHi();
        host.waitFor(() -> AppHost.texts(main.findViewById(R.id.bottom_bar)).contains("1"), 10000);
    }

    @Test
    public void lostNetworkDropsTheSocketAndItsReturnReconnects() {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor(() -> !AsyncServer.getDefault().isRunning(), 5000);
        ((TextView) main.findViewById(R.id.tv_socket_status)).setText("");

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor(() -> socketStatus().equals(main.getString(R.string.socket_connect)), 10000);
        watchSaysHi();
        host.waitFor(() -> AppHost.texts(main.findViewById(R.id.bottom_bar)).contains("1"), 10000);
    }

    @Test
    public void batteryPushShowsItsNoticeInTheTray() {
        AppHost.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(AppHost.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "Battery")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Title\":\"Battery\",\"Content\":\"Battery at 15%\",\"Type\":\"3\"}"));
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        host.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Battery", shadowOf(notice).getContentTitle().toString());
        assertEquals("Battery at 15%", shadowOf(notice).getContentText().toString());
    }

    @Test
    public void openingAChatPushNoticeShowsTheMessagesTab() {
        TestAccount.openTab(main, 3);
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
        AppHost.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(AppHost.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"9\",\"childid\":" + childId + "}"));
        host.waitFor(() -> host.top() == main && AppHost.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("family chat")), 10000);
    }

    @Test
    public void openingAWebPushNoticeOpensItsPageForThatNotice() {
        AppHost.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(AppHost.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"16\",\"url\":\"http://127.0.0.1:8095/h5/notice.html\",\"Id\":\"A7\"}"));
        WebViewActivity page = host.waitForTop(WebViewActivity.class, 10000);
        assertEquals("http://127.0.0.1:8095/h5/notice.html", page.getIntent().getStringExtra("URL_TO_OPEN"));
        assertEquals("A7", page.getIntent().getStringExtra(WebViewActivity.EXTRA_ADVERT_ID));
    }

    @Test
    public void xiaomiPushesCountAVoiceMessageAndOpenTheHighTemperatureNotice() {
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
        AppHost.app().sendBroadcast(miPush("com.xiaomi.mipush.MESSAGE_ARRIVED", "9", childId));
        ShadowLooper.idleMainLooper();
        TestAccount.openTab(main, 3);
        host.waitFor(() -> AppHost.texts(main.findViewById(R.id.bottom_bar)).contains("1"), 5000);
        AppHost.app().sendBroadcast(miPush("com.xiaomi.mipush.RECEIVE_MESSAGE", "27", childId).putExtra("notified", true));
        host.waitForTop(HighTemNotifyActivity.class, 10000);
    }

    private static Intent miPush(String action, String type, int childId) {
        Bundle extra = new Bundle();
        extra.putString("type", type);
        extra.putString("childid", String.valueOf(childId));
        return new Intent(action).setPackage(AppHost.app().getPackageName()).putExtra("extra", extra);
    }

    private void watchSaysHi() {
        AppHost.standin("/Watch/chat", "{\"IMEI\":\"" + imei + "\",\"chatType\":1,\"chattext\":\"hi\"}");
    }

    private String socketStatus() {
        return ((TextView) main.findViewById(R.id.tv_socket_status)).getText().toString();
    }
}
