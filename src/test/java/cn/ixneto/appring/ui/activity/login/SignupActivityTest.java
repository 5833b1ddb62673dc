package cn.ixneto.appring.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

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

/** SignupActivity's rules: the terms link and the checks made before an account is created. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private SignupActivity signup;

    @Before
    public void openSignup() {
        TestAccount.openLogin(host).findViewById(R.id.registerText).performClick();
        signup = host.waitForTop(SignupActivity.class, 5000);
    }

    @Test
    public void termsLinkOpensTheTermsAndTheirBackButtonReturns() {
        TextView terms = signup.findViewById(R.id.termsTv);
        assertEquals("I have read and agree to the Terms of Service", terms.getText().toString());
        Spanned text = (Spanned) terms.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(terms);

        ShowIxnetoTermsActivity shown = host.waitForTop(ShowIxnetoTermsActivity.class, 5000);
        assertEquals("Terms of Service", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        shown.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == signup, 5000);
    }

    @Test
    public void checksStopTheSignUpWithTheirMessage() {
        String[][] cases = {
                {"", "abc12345", "123456", "y", "请输入用户名"},
                {"13900000002", "", "123456", "y", "请输入密码"},
                {"13900000002", "abcdefgh", "123456", "y", signup.getString(R.string.wrong_pass_hint)},
                {"13900000002", "abc12345 ", "123456", "y", signup.getString(R.string.wrong_pass_hint)},
                {"13900000002", "abc12345", "", "y", "请输入验证码"},
                {"13900000002", "abc12345", "123456", "n", "请勾选协议"},
        };
        for (String[] c : cases) {
            TestAccount.type(signup, R.id.phoneNumET, c[0]);
            TestAccount.type(signup, R.id.passwdET, c[1]);
            TestAccount.type(signup, R.id.verifyET, c[2]);
            ((CheckBox) signup.findViewById(R.id.checkBox)).setChecked(c[3].equals("y"));
            signup.findViewById(R.id.signUpButton).performClick();
            assertEquals(String.join("/", c), c[4], ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
        assertSame(signup, host.top());
    }
}
