package cn.ixneto.appring.start;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start -> splash -> log-in -> sign-up (code from the stand-in) -> bind; then log out and in: the tabs show the child. */
@RunWith(RobolectricTestRunner.class)
public class StartSignupLoginTest {

    @Test
    public void signedUpAccountLogsInToTheBoundChild() {
        AppHost host = new AppHost();
        String phone = TestAccount.newPhone(), imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, phone, imei);
        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\",\"Lat\":31.2304,\"Lng\":121.4737,\"Battery\":76,\"Build\":\"Block 3\",\"Address\":\"8 Garden Road\"}");

        TestAccount.logIn(TestAccount.logOut(host, main), phone);

        host.waitFor(() -> host.top() == main && shows(main, "8 Garden Road"), 10000);
        TestAccount.openTab(main, 1);
        host.waitFor(() -> shows(main, "family chat"), 5000);
        TestAccount.openTab(main, 2);
        host.waitFor(() -> shows(main, "Watch functions"), 5000);
        TestAccount.openTab(main, 3);
        host.waitFor(() -> shows(main, phone) && shows(main, "Admin"), 5000);
        assertSame(main, host.top());
    }
}
