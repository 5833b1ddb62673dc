package cn.ixneto.appring.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** ResetPassActivity's rules: the checks before a code or a new password is sent, and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ResetPassActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private ResetPassActivity reset;

    @Before
    public void openReset() {
        TestAccount.openLogin(host).findViewById(R.id.forgetPassTv).performClick();
        reset = host.waitForTop(ResetPassActivity.class, 5000);
    }

    @Test
    public void checksStopTheRequestWithTheirMessage() {
        Object[][] cases = {
                {R.id.obtainVerifyCodeBtn, "12", "abc12345", "123456", R.string.tel_num_verify_tip},
                {R.id.okButton, "12", "abc12345", "123456", R.string.tel_num_verify_tip},
                {R.id.okButton, "13900000003", "abc", "123456", R.string.new_pass_wrong_tip},
                {R.id.okButton, "13900000003", "abc12345", "", R.string.input_verify_code},
        };
        for (Object[] c : cases) {
            TestAccount.type(reset, R.id.accountET, (String) c[1]);
            TestAccount.type(reset, R.id.newPassET, (String) c[2]);
            TestAccount.type(reset, R.id.verifyET, (String) c[3]);
            reset.findViewById((Integer) c[0]).performClick();
            assertEquals(c[1] + "/" + c[2] + "/" + c[3], reset.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
        assertSame(reset, host.top());
    }

    @Test
    public void unknownNumberIsRefusedWithTheServersMessage() {
        TestAccount.type(reset, R.id.accountET, TestAccount.newPhone());
        TestAccount.type(reset, R.id.newPassET, "abc12345");
        TestAccount.type(reset, R.id.verifyET, "123456");
        reset.findViewById(R.id.okButton).performClick();
        host.waitFor(() -> "This account does not exist".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertSame(reset, host.top());
    }
}
