package cn.ixneto.appring.ui.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.HighTemNotifyActivity;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.login.SignupActivity;
import cn.ixneto.appring.ui.fragment.main.ChatMenuFragment;
import cn.ixneto.appring.ui.fragment.main.LocationFragment;
import cn.ixneto.appring.ui.fragment.main.MineFragment;
import cn.ixneto.appring.ui.fragment.main.WatchFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** DispatchActivity's rules: its tabs, the screens a push opens, and where a returning user's start leads. */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {
    private AppHost host;

    @Before
    public void freshProcess() {
        AppHost.newProcess();
        host = new AppHost();
    }

    @After
    public void leave() {
        host.closeAll();
    }

    @Test
    public void eachTabShowsOnlyItsFragmentAndTrackHistoryOnlyOnLocation() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        List<Fragment> tabs = Arrays.asList(LocationFragment.Companion.getInstance(), ChatMenuFragment.Companion.getInstance(),
                WatchFragment.Companion.getInstance(), MineFragment.Companion.getInstance());
        for (int i : new int[]{2, 3, 1, 0}) {
            TestAccount.openTab(main, i);
            host.waitFor(() -> tabs.get(i).isResumed(), 5000);
            for (int t = 0; t < tabs.size(); t++) assertEquals(i + " shows " + t, t == i, tabs.get(t).isResumed());
            assertEquals(i == 0, main.findViewById(R.id.leftActionTv).isShown());
        }
        host.waitFor(() -> main.findViewById(R.id.childContainer).isShown(), 5000);
    }

    @Test
    public void pushesOpenTheScreenTheirTypeNames() {
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        String warning = "[{\"City\":\"Shenzhen\",\"Category\":\"Rainstorm\",\"Level\":\"Red\",\"DefCategory\":\"2\",\"DefLevel\":\"4\"}]";
        host.launch(launcher().putExtra("from_push", true).putExtra("type", 14).putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), warning));
        WeatherNotifyActivity weather = host.waitForTop(WeatherNotifyActivity.class, 5000);
        host.waitFor(() -> AppHost.texts(weather.getWindow().getDecorView()).contains("Rainstorm warning"), 5000);

        host.launch(launcher().putExtra("from_push", true).putExtra("type", 16).putExtra("URL_TO_OPEN", "http://127.0.0.1:8095/view/notice.html").putExtra("HASE_ID", "7"));
        WebViewActivity page = host.waitForTop(WebViewActivity.class, 5000);
        assertEquals("http://127.0.0.1:8095/view/notice.html", page.getIntent().getStringExtra("URL_TO_OPEN"));
        assertEquals("7", page.getIntent().getStringExtra("HASE_ID"));
    }

    @Test
    public void highTemperaturePushForAChildNoLongerListedOpensItsScreen() {
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        host.launch(launcher().putExtra("from_push", true).putExtra("type", 27).putExtra("childid", 987654));
        host.waitForTop(HighTemNotifyActivity.class, 5000);
    }

    @Test
    public void returningUserWhoseSessionExpiredLandsOnLogInWithTheAccountFilledIn() {
        String phone = TestAccount.newPhone();
        TestAccount.signUpAndBind(host, phone, TestAccount.newImei());
        host.closeAll();
        LoginResponse saved = SessionPrefs.getLoginResponse();
        saved.setSessionKey("expired");
        SessionPrefs.saveLoginResponse(saved);

        freshProcess();
        host.launch(launcher());
        LoginActivity login = host.waitForTop(LoginActivity.class, 10000);
        assertEquals(phone, ((TextView) login.findViewById(R.id.userNameEditText)).getText().toString());
        assertEquals(false, SessionPrefs.isAutoLogin());
    }

    @Test
    public void returningUserWithNoWatchIsSentToBindOne() {
        TestAccount.openLogin(host).findViewById(R.id.registerText).performClick();
        SignupActivity signup = host.waitForTop(SignupActivity.class, 5000);
        String phone = TestAccount.newPhone();
        TestAccount.type(signup, R.id.phoneNumET, phone);
        signup.findViewById(R.id.obtainVerifyBtn).performClick();
        host.waitFor(() -> AppHost.standin("/standin/verifycode?phone=" + phone, null) != null, 10000);
        TestAccount.type(signup, R.id.verifyET, AppHost.standin("/standin/verifycode?phone=" + phone, null));
        TestAccount.type(signup, R.id.passwdET, TestAccount.PASSWORD);
        ((CheckBox) signup.findViewById(R.id.checkBox)).setChecked(true);
        signup.findViewById(R.id.signUpButton).performClick();
        host.waitForTop(ScanQRCodeActivity.class, 10000);
        host.closeAll();

        freshProcess();
        host.launch(launcher());
        ScanQRCodeActivity scan = host.waitForTop(ScanQRCodeActivity.class, 10000);
        assertEquals(AppHost.app().getString(R.string.no_device_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(true, scan.getIntent().getBooleanExtra(DispatchActivity.Companion.getLoginFlag(), false));
    }

    private static Intent launcher() {
        return AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
    }
}
