package cn.ixneto.appring.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.right.BabyListActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.custom.AgreementDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own dialogs a user answers: the watch terms notice and the child list's unfollow question. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void termsNoticeForANewerWatchClosesForGoodOnAgree() {
        String phone = TestAccount.newPhone(), imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, phone, imei);
        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\",\"WatchVersion\":\"K2-C00B025\",\"Battery\":80}");

        TestAccount.logIn(TestAccount.logOut(host, main), phone);

        host.waitFor(() -> Ui.lastAlert() instanceof AgreementDialog && Ui.lastAlert().isShowing(), 10000);
        Dialog notice = Ui.lastAlert();
        notice.findViewById(R.id.bt_agree).performClick();
        assertFalse(notice.isShowing());
        assertTrue(SessionPrefs.isAliShow());
    }

    @Test
    public void unfollowingTheOnlyChildAsksFirstThenLeavesForLogIn() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openMine(host, main, R.id.lyt_babylist);
        BabyListActivity babies = host.waitForTop(BabyListActivity.class, 5000);
        ListView rows = babies.findViewById(R.id.listView);
        host.waitFor(() -> rows.getChildCount() == 1, 5000);
        assertEquals("Unbind watch", ((TextView) rows.getChildAt(0).findViewById(R.id.actionBtn)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.removeBtn).performClick();
        host.waitFor(() -> Ui.lastAlert() != null && Ui.lastAlert().isShowing(), 3000);
        AlertDialog ask = (AlertDialog) Ui.lastAlert();
        assertTrue(AppHost.shows(ask.getWindow().getDecorView(), "Stop following this child?"));
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();

        host.waitForTop(LoginActivity.class, 5000);
    }
}
