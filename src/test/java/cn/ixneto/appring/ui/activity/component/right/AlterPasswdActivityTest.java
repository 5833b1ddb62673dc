package cn.ixneto.appring.ui.activity.component.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.SystemClock;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password: both passwords are 6-16 letters and digits with one of each; the server checks the old one. */
@RunWith(RobolectricTestRunner.class)
public class AlterPasswdActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void badlyFormedOrWrongOldPasswordKeepsTheScreen() {
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        AlterPasswdActivity alter = (AlterPasswdActivity) host.launch(new Intent(AppHost.app(), AlterPasswdActivity.class));
        submit(alter, "abc1", "new98765");
        assertEquals(AppHost.app().getString(R.string.old_pass_wrong_tip), ShadowToast.getTextOfLatestToast());
        submit(alter, TestAccount.PASSWORD, "newpassword");
        assertEquals(AppHost.app().getString(R.string.new_pass_wrong_tip), ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        submit(alter, "wrong1234", "new98765");
        host.waitFor(() -> ShadowToast.shownToastCount() > shown, 10000);
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        assertSame(alter, host.top());
    }

    @Test
    public void mistypedConfirmationIsNotSent() {
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        AlterPasswdActivity alter = (AlterPasswdActivity) host.launch(new Intent(AppHost.app(), AlterPasswdActivity.class));
        submit(alter, TestAccount.PASSWORD, "new98765", "new98766");
        host.waitFor(AppHost::volleyIdle, 10000);
        assertEquals(AppHost.app().getString(R.string.new_pass_wrong_tip), ShadowToast.getTextOfLatestToast());
        assertSame(alter, host.top());
    }

    private void submit(AlterPasswdActivity alter, String old, String fresh) {
        submit(alter, old, fresh, fresh);
    }

    private void submit(AlterPasswdActivity alter, String old, String fresh, String again) {
        long t = SystemClock.uptimeMillis();
        host.waitFor(() -> SystemClock.uptimeMillis() - t > 400, 5000); // taps on one button come over 300 ms apart
        TestAccount.type(alter, R.id.oldPassET, old);
        TestAccount.type(alter, R.id.newPassET, fresh);
        TestAccount.type(alter, R.id.inputAgainET, again);
        alter.findViewById(R.id.alterBtn).performClick();
    }
}
