package cn.ixneto.appring.testsupport;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.component.baby.TextEditActivity;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.activity.component.right.AccountManagerActivity;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationActivity;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.login.SignupActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.adapter.item.WatchItem;
import cn.ixneto.appring.ui.fragment.dialog.ProgressDialogFragment;
import cn.ixneto.appring.ui.fragment.main.WatchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A logged-in state with a bound child, reached through the app's own screens: launcher -> splash -> log-in ->
 * sign-up (the code read from the stand-in) -> bind by IMEI -> relation -> DispatchActivity.
 * Phones and IMEIs are new each call, since the stand-in lives as long as the JVM.
 */
public final class TestAccount {
    public static final String PASSWORD = "abc12345";
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() / 1000 % 1000000) * 100);

    private TestAccount() {
    }

    public static String newPhone() {
        return String.format("139%08d", SEQ.incrementAndGet());
    }

    /** 14 digits and the check digit ScanQRCodeActivity accepts. */
    public static String newImei() {
        String s = String.format("86%012d", SEQ.incrementAndGet());
        int sum = 0;
        for (int i = 0; i < s.length(); i += 2) {
            int even = (s.charAt(i + 1) - '0') * 2;
            sum += (s.charAt(i) - '0') + (even >= 10 ? even - 9 : even);
        }
        return s + (sum % 10 == 0 ? 0 : 10 - sum % 10);
    }

    /** From the launcher to LoginActivity (taps the first-launch guide's enter button). */
    public static LoginActivity openLogin(AppHost host) {
        host.launch(AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName()));
        View enter = host.top().findViewById(R.id.enterTv);
        if (enter != null && enter.isShown()) enter.performClick();
        return host.waitForTop(LoginActivity.class, 10000);
    }

    /** Signs up on the stand-in and binds a new watch; returns the DispatchActivity that opens, once it has loaded the children. */
    public static DispatchActivity signUpAndBind(AppHost host, String phone, String imei) {
        openLogin(host).findViewById(R.id.registerText).performClick();
        SignupActivity signup = host.waitForTop(SignupActivity.class, 10000);
        type(signup, R.id.phoneNumET, phone);
        signup.findViewById(R.id.obtainVerifyBtn).performClick();
        host.waitFor(() -> AppHost.standin("/standin/verifycode?phone=" + phone, null) != null, 10000);
        type(signup, R.id.verifyET, AppHost.standin("/standin/verifycode?phone=" + phone, null));
        type(signup, R.id.passwdET, PASSWORD);
        ((CheckBox) signup.findViewById(R.id.checkBox)).setChecked(true);
        signup.findViewById(R.id.signUpButton).performClick();

        ScanQRCodeActivity scan = host.waitForTop(ScanQRCodeActivity.class, 10000);
        scan.findViewById(R.id.radioImei).performClick();
        type(scan, R.id.imeiET, imei);
        scan.findViewById(R.id.rightActionTv).performClick();

        ChooseRelationActivity relation = host.waitForTop(ChooseRelationActivity.class, 10000);
        host.waitFor(() -> ((ViewGroup) relation.findViewById(R.id.relationGridView)).getChildCount() > 0, 5000);
        ((ViewGroup) relation.findViewById(R.id.relationGridView)).getChildAt(0).performClick();
        relation.findViewById(R.id.checkBox).performClick();
        relation.findViewById(R.id.rightActionTv).performClick();
        return loaded(host, host.waitForTop(DispatchActivity.class, 10000));
    }

    /** Me tab -> account -> log out; returns the LoginActivity that opens. */
    public static LoginActivity logOut(AppHost host, DispatchActivity main) {
        openMine(host, main, R.id.lyt_account);
        host.waitForTop(AccountManagerActivity.class, 5000).findViewById(R.id.exitAccountBtn).performClick();
        return host.waitForTop(LoginActivity.class, 5000);
    }

    /** Me tab -> the entry with that id (account, the child's details, the child list ...), tapped as a user does. */
    public static void openMine(AppHost host, DispatchActivity main, int entry) {
        openTab(main, 3);
        host.waitFor(() -> main.findViewById(entry) != null, 5000);
        main.findViewById(entry).performClick();
    }

    /** Me tab -> the child's details -> its name row, after a user's pause, -> the name typed and saved; returns the details screen showing it. */
    public static BabyDetailActivity nameChild(AppHost host, DispatchActivity main, String name) {
        openMine(host, main, R.id.lyt_baby);
        BabyDetailActivity detail = host.waitForTop(BabyDetailActivity.class, 5000);
        ListView rows = detail.findViewById(R.id.babyInfoListView);
        long opened = SystemClock.uptimeMillis();
        host.waitFor(() -> rows.getChildCount() > 4 && SystemClock.uptimeMillis() - opened > 1000, 5000);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        TextEditActivity edit = host.waitForTop(TextEditActivity.class, 5000);
        type(edit, R.id.editText, name);
        edit.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == detail && AppHost.shows(detail, name), 10000);
        return detail;
    }

    /** Types the account and the password on the log-in screen and taps Log in. */
    public static void logIn(LoginActivity login, String account) {
        type(login, R.id.userNameEditText, account);
        type(login, R.id.passwordEditText, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Taps a tab of DispatchActivity's bottom bar as a user would (0 location, 1 messages, 2 functions, 3 me). */
    public static void openTab(DispatchActivity main, int index) {
        List<View> tabs = new ArrayList<>();
        tabs(main.findViewById(R.id.bottom_bar), tabs);
        tabs.get(index).performClick();
    }

    /** Functions tab -> the entry with that title, scrolled into view and tapped as a user does; returns the screen it opens. */
    public static <T extends Activity> T openFunction(AppHost host, DispatchActivity main, String title, Class<T> screen) {
        openTab(main, 2);
        host.waitFor(() -> WatchFragment.Companion.getInstance().getView() != null, 5000);
        List<WatchItem> items = WatchFragment.Companion.getInstance().getMenuItems();
        int at = 0;
        while (!title.equals(items.get(at).getContent())) at++;
        RecyclerView menu = WatchFragment.Companion.getInstance().getView().findViewById(R.id.recyclerView);
        int position = at;
        menu.scrollToPosition(position);
        host.waitFor(() -> menu.findViewHolderForAdapterPosition(position) != null, 5000);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        return host.waitForTop(screen, 5000);
    }

    private static void tabs(View v, List<View> out) {
        if (v.getClass().getSimpleName().endsWith("BottomNavigationTab")) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tabs(((ViewGroup) v).getChildAt(i), out);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Waits out a screen's loading dialog, which takes the user's taps till the reply comes (e.g. DispatchActivity loading
     * the children after a sign-up or a log-in; a later reload also sends it back to its first tab).
     */
    public static <T extends FragmentActivity> T loaded(AppHost host, T screen) {
        host.waitFor(() -> idle(screen), 10000);
        return screen;
    }

    /** No loading dialog is up on the screen. */
    public static boolean idle(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof ProgressDialogFragment && f.isAdded()) return false;
        return true;
    }
}
