package cn.ixneto.appring.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.baby.SchoolInfoActivity;
import cn.ixneto.appring.ui.activity.component.left.FenceListActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The base screens as every screen uses them: the loading progress and the expired-session dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void logInShowsProgressUntilTheServerAnswers() {
        LoginActivity login = TestAccount.openLogin(host);
        TestAccount.type(login, R.id.userNameEditText, TestAccount.newPhone());
        TestAccount.type(login, R.id.passwordEditText, TestAccount.PASSWORD);
        int before = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.loginButton).performClick();

        host.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        List<Dialog> progress = Ui.progressSince(before);
        assertEquals(1, progress.size());
        assertFalse(progress.get(0).isShowing());
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void listScreenShowsProgressUntilItsListArrives() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        Fences.add("Park");
        int before = ShadowDialog.getShownDialogs().size();

        Activity fences = TestAccount.openFunction(host, main, "Safe zones", FenceListActivity.class);
        host.waitFor(() -> AppHost.shows(fences, "Park"), 5000);
        assertFalse(Ui.progressSince(before).isEmpty());
        for (Dialog d : Ui.progressSince(before)) assertFalse(d.isShowing());
    }

    @Test
    public void expiredSessionOnAListScreenAsksToLogInAgain() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        DataManager.getInstance().getLoginResponse().setSessionKey("expired");

        Activity fences = TestAccount.openFunction(host, main, "Safe zones", FenceListActivity.class);
        LoginActivity login = confirmSessionDialog(host);
        assertTrue(login.getIntent().getBooleanExtra("ExtraExitAccountFlag", false));
        assertTrue(fences.isFinishing());
    }

    @Test
    public void expiredSessionOnAnActionBarScreenAsksToLogInAgain() {
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        DataManager.getInstance().getLoginResponse().setSessionKey("expired");

        Activity school = host.launch(new Intent(AppHost.app(), SchoolInfoActivity.class).putExtra("ExtraFromBabyDetail", true));
        assertTrue(AppHost.shows(school.getActionBar().getCustomView(), "School"));
        LoginActivity login = confirmSessionDialog(host);
        assertTrue(login.getIntent().getBooleanExtra("ExtraExitAccountFlag", false));
    }

    /** One "session expired" dialog, auto-login off; its OK opens the log-in screen. */
    private static LoginActivity confirmSessionDialog(AppHost host) {
        host.waitFor(() -> Ui.lastAlert() != null && Ui.lastAlert().isShowing(), 10000);
        AlertDialog dialog = (AlertDialog) Ui.lastAlert();
        assertTrue(AppHost.shows(dialog.getWindow().getDecorView(), "session has expired"));
        assertFalse(SessionPrefs.isAutoLogin());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        return host.waitForTop(LoginActivity.class, 5000);
    }
}
