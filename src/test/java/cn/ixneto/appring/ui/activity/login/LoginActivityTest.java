package cn.ixneto.appring.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.utils.PreferenceUtils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity's rules: the input checks, the server prefixes, the saved password of a number. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @After
    public void leave() {
        ApiConfig.selectDefaultServer();
    }

    @Test
    public void inputChecksStopTheLogInWithTheirMessage() {
        LoginActivity login = TestAccount.openLogin(host);
        String[][] cases = {
                {"", "abc12345", "请输入用户名"},
                {"13", "abc12345", "请输入正确的用户名"},
                {"13900000000", "", "请输入密码"},
                {"13900000000", "abcdefgh", "请输入正确的密码"},
                {"13900000000", "abc", "请输入正确的密码"},
        };
        for (String[] c : cases) {
            TestAccount.type(login, R.id.userNameEditText, c[0]);
            TestAccount.type(login, R.id.passwordEditText, c[1]);
            login.findViewById(R.id.loginButton).performClick();
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(login.findViewById(R.id.loginButton).isEnabled());
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
        assertSame(login, host.top());
    }

    @Test
    public void prefixedAccountLogsInOnItsServerWithTheBareNumber() {
        String phone = TestAccount.newPhone();
        DispatchActivity main = TestAccount.signUpAndBind(host, phone, TestAccount.newImei());
        TestAccount.logIn(TestAccount.logOut(host, main), "54321" + phone);
        host.waitFor(() -> host.top() == main, 10000);
        assertEquals(1, ApiConfig.getServerType());
        assertEquals(phone, DataManager.getInstance().getLoginResponse().getPhoneNum());
    }

    @Test
    public void changingTheNumberClearsThePasswordAndLeavingItFillsThatNumbersSavedOne() {
        PreferenceUtils.putString2("cn.ixneto.appring.login_data", "13900000001", "saved123");
        LoginActivity login = TestAccount.openLogin(host);
        EditText user = login.findViewById(R.id.userNameEditText), password = login.findViewById(R.id.passwordEditText);
        password.setText("typed123");
        user.requestFocus();
        user.setText("13900000001");
        assertEquals("", password.getText().toString());

        password.requestFocus();
        assertEquals("saved123", password.getText().toString());
    }
}
