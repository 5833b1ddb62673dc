package cn.ixneto.appring.main;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.guardian.AddOrUpdateGuardianActivity;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.activity.component.right.AccountManagerActivity;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationActivity;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.login.ResetPassActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.activity.main.MainActivity;
import cn.ixneto.appring.ui.activity.main.SplashActivity;
import cn.ixneto.appring.ui.adapter.item.LabelCountItem;
import cn.ixneto.appring.ui.custom.widget.viewpager.MultiViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The main part's jobs: log-in errors, password reset, the location tab, two watches, the tabs' and menus' screens, log-out, a returning user, MainActivity's left menu to the guardian form. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private AppHost host;

    @Before
    public void freshProcess() {
        AppHost.newProcess();
    }

    @After
    public void leave() {
        host.closeAll();
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnLogIn() {
        host = new AppHost();
        String phone = TestAccount.newPhone();
        LoginActivity login = TestAccount.logOut(host, TestAccount.signUpAndBind(host, phone, TestAccount.newImei()));
        TestAccount.type(login, R.id.userNameEditText, phone);
        TestAccount.type(login, R.id.passwordEditText, "wrong1234");
        login.findViewById(R.id.loginButton).performClick();

        host.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertSame(login, host.top());
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void passwordResetWithACodeLetsTheNewPasswordLogIn() {
        host = new AppHost();
        String phone = TestAccount.newPhone();
        DispatchActivity main = TestAccount.signUpAndBind(host, phone, TestAccount.newImei());
        TestAccount.logOut(host, main).findViewById(R.id.forgetPassTv).performClick();
        ResetPassActivity reset = host.waitForTop(ResetPassActivity.class, 5000);
        TestAccount.type(reset, R.id.accountET, phone);
        reset.findViewById(R.id.obtainVerifyCodeBtn).performClick();
        host.waitFor(() -> AppHost.standin("/standin/verifycode?phone=" + phone, null) != null, 10000);
        TestAccount.type(reset, R.id.verifyET, AppHost.standin("/standin/verifycode?phone=" + phone, null));
        TestAccount.type(reset, R.id.newPassET, "newpass99");
        reset.findViewById(R.id.okButton).performClick();

        LoginActivity login = host.waitForTop(LoginActivity.class, 10000);
        TestAccount.type(login, R.id.userNameEditText, phone);
        TestAccount.type(login, R.id.passwordEditText, "newpass99");
        login.findViewById(R.id.loginButton).performClick();
        host.waitFor(() -> host.top() == main, 10000);
    }

    @Test
    public void locateNowShowsWhereTheWatchReports() {
        host = new AppHost();
        String imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        host.waitFor(() -> socketUp(main), 10000);
        main.findViewById(R.id.locateCurrentImageView).performClick();
        host.waitFor(() -> main.findViewById(R.id.circleProgressBar).isShown(), 5000);
        host.waitFor(() -> AppHost.standin("/Watch/cmds", "{\"IMEI\":\"" + imei + "\"}").toLowerCase().contains("startrealtimepositioningv2"), 10000);

        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\",\"Lat\":31.2304,\"Lng\":121.4737,\"Battery\":60,\"WatchStatus\":1,\"Build\":\"Block 3\",\"Address\":\"8 Garden Road\"}");
        host.waitFor(() -> main.getString(R.string.locate_succeed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        host.waitFor(() -> shows(main, "8 Garden Road"), 10000);
        assertFalse(main.findViewById(R.id.circleProgressBar).isShown());
    }

    @Test
    public void callAndMonitorReachTheWatch() {
        host = new AppHost();
        String imei = TestAccount.newImei(), watchPhone = TestAccount.newPhone();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        addWatch(main, imei, 0, watchPhone);
        host.waitFor(() -> main.findViewById(R.id.btn_call) != null && imei.equals(DataManager.getInstance().getCurrentChildInfo().getWatchId()), 5000);
        main.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + watchPhone, dial.getDataString());

        main.findViewById(R.id.btn_msg).performClick();
        host.waitFor(() -> main.getString(R.string.sending_monitor_msg).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(AppHost.standin("/Watch/cmds", "{\"IMEI\":\"" + imei + "\"}").toLowerCase().contains("notifywatchcallphone"));
    }

    @Test
    public void swipingToTheOtherWatchMakesItsChildCurrent() {
        host = new AppHost();
        String first = TestAccount.newImei(), second = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), first);
        String secondName = addWatch(main, second, 1, "");
        TestAccount.openTab(main, 3);
        host.waitFor(() -> shows(main, secondName), 5000);

        TestAccount.openTab(main, 0);
        host.waitFor(() -> main.findViewById(R.id.childContainer) != null, 5000);
        ((MultiViewPager) main.findViewById(R.id.childContainer)).setCurrentItem(0);
        TestAccount.openTab(main, 3);
        host.waitFor(() -> shows(main, "Guardian") && !shows(main, secondName), 5000);
        assertEquals(first, DataManager.getInstance().getCurrentChildInfo().getWatchId());
    }

    @Test
    public void aSecondWatchShowsOneDotPerWatch() {
        host = new AppHost();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        assertFalse(main.findViewById(R.id.dotViewGroup).isShown());
        addWatch(main, TestAccount.newImei(), 1, "");
        ViewGroup dots = main.findViewById(R.id.dotViewGroup);
        host.waitFor(() -> dots.getChildCount() == 2, 5000);
        assertTrue(dots.isShown());
    }

    @Test
    public void functionsMenuOpensTheScreenEachEntryNames() {
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("Contacts", "ContactsActivity");
        screens.put("Call charges", "CallChargeActivity");
        screens.put("Message settings", "MassgeSettingActivity");
        screens.put("Block strangers", "RejectStrangerActivity");
        screens.put("Track history", "MDPathHistoryActivity");
        screens.put("Safe zones", "FenceListActivity");
        screens.put("Class time", "SchoolTimeListActivity");
        screens.put("Reminders", "DailyTaskListActivity");
        screens.put("Power saving mode", "WatchModelActivity");
        screens.put("Data limit", "FlowLimitActivity");
        screens.put("Watch firmware", "WatchOsUpdateActivity");
        screens.put("Notification center", "NotifyCenterActivity");
        screens.put("Factory info", "FactoryInfoActivity");
        screens.put("Watch settings", "LocationSettingActivity");
        screens.put("Magic school", "MagicSchoolDayActivity");
        screens.put("Red flower tasks", "FlowerListActivity");
        screens.put("Step count", "StepsCountActivity");
        screens.put("Music", "GBStoryActivity");
        screens.put("Learning", "LearnManagerActivity");
        screens.put("App store", "AppStoreListActivity");
        host = new AppHost();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openTab(main, 2);
        host.waitFor(() -> main.findViewById(R.id.recyclerView) != null, 5000);
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        int opened = 0;
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (menu.getAdapter().getItemViewType(i) != 1) continue;
            menu.scrollToPosition(i);
            int at = i;
            host.waitFor(() -> menu.findViewHolderForAdapterPosition(at) != null, 2000);
            View item = menu.findViewHolderForAdapterPosition(at).itemView;
            String title = AppHost.texts(item).get(0);
            item.performClick();
            host.waitFor(() -> host.top() != main, 5000);
            assertEquals(title, screens.get(title), host.top().getClass().getSimpleName());
            loaded();
            back(host, main);
            opened++;
        }
        assertEquals(screens.size(), opened);
    }

    @Test
    public void meTabEntriesOpenTheirScreens() {
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.card, "AccountManagerActivity");
        screens.put(R.id.lyt_baby, "BabyDetailActivity");
        screens.put(R.id.lyt_babylist, "BabyListActivity");
        screens.put(R.id.lyt_kidonews, "ADRecoderActivity");
        screens.put(R.id.lyt_myorder, "MyOrderActivity");
        screens.put(R.id.lyt_account, "AccountManagerActivity");
        screens.put(R.id.lyt_userguide, "WebViewActivity");
        screens.put(R.id.lyt_aboutus, "AboutusActivity");
        host = new AppHost();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openTab(main, 3);
        host.waitFor(() -> main.findViewById(R.id.lyt_account) != null, 5000);
        for (Map.Entry<Integer, String> e : screens.entrySet()) {
            main.findViewById(e.getKey()).performClick();
            host.waitFor(() -> host.top() != main, 5000);
            assertEquals(e.getValue(), host.top().getClass().getSimpleName());
            back(host, main);
        }
    }

    @Test
    public void toolbarAndRightMenuOpenTheirScreens() {
        host = new AppHost();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        main.findViewById(R.id.leftActionTv).performClick();
        assertEquals("MDPathHistoryActivity", opened(main));
        main.findViewById(R.id.ic_messege).performClick();
        assertEquals("MessegeCenterActivity", opened(main));
        rightMenu(main, R.id.addFamliyLayout).performClick();
        assertEquals("AddFamilyActivity", opened(main));
        rightMenu(main, R.id.addFriendLayout).performClick();
        host.waitFor(() -> friendMenu(main) != null, 5000);
        friendMenu(main).findViewById(R.id.btn_tel).performClick();
        assertEquals("AddFriendActivity", opened(main));
        rightMenu(main, R.id.addFriendLayout).performClick();
        host.waitFor(() -> friendMenu(main) != null, 5000);
        friendMenu(main).findViewById(R.id.btn_imei).performClick();
        assertEquals("AddFriendByQRActivity", opened(main));
    }

    @Test
    public void afterLogOutTheAppOpensOnLogIn() {
        host = new AppHost();
        TestAccount.logOut(host, TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei()));
        host.closeAll();
        host = new AppHost();
        host.launch(launcher());
        assertTrue(host.top() instanceof SplashActivity);
        host.waitForTop(LoginActivity.class, 10000);
    }

    @Test
    public void returningUserGoesFromSplashStraightToTheMainScreen() {
        host = new AppHost();
        String phone = TestAccount.newPhone();
        TestAccount.signUpAndBind(host, phone, TestAccount.newImei());
        host.closeAll();

        host = new AppHost();
        host.launch(launcher());
        DispatchActivity main = TestAccount.loaded(host, host.waitForTop(DispatchActivity.class, 10000));
        TestAccount.openTab(main, 3);
        host.waitFor(() -> shows(main, phone), 10000);
    }

    @Test
    public void returningUserTappingEnterOnTheGuideGoesToTheMainScreen() {
        host = new AppHost();
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        host.closeAll();
        SessionPrefs.setGuideShown(false);

        host = new AppHost();
        host.launch(launcher());
        View enter = host.top().findViewById(R.id.enterTv);
        assertTrue(enter.isShown());
        enter.performClick();
        TestAccount.loaded(host, host.waitForTop(DispatchActivity.class, 10000));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mainActivityShowsTheChildAndItsLeftMenuOpensAGuardianFormThatFits() {
        host = new AppHost();
        DispatchActivity dispatch = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        host.waitFor(() -> dispatch.findViewById(R.id.btn_msg) != null && dispatch.findViewById(R.id.btn_msg).getWidth() > 0, 10000);
        TextView msg = dispatch.findViewById(R.id.btn_msg);
        assertEquals(1, msg.getLineCount());
        TestAccount.nameChild(host, dispatch, "Lily");

        // the system starts MainActivity; a message that sends itself again would keep launch from returning
        Handler looper = new Handler(Looper.getMainLooper());
        Timer watchdog = new Timer(true);
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                looper.postAtFrontOfQueue(() -> {
                    shadowOf(Looper.getMainLooper().getQueue()).reset();
                    throw new AssertionError("MainActivity never lets the main looper idle");
                });
            }
        }, 60000);
        MainActivity main = (MainActivity) host.launch(new Intent(AppHost.app(), MainActivity.class));
        watchdog.cancel();
        host.waitFor(() -> "Lily".contentEquals(((TextView) main.findViewById(R.id.childNickNameTv)).getText()), 10000);

        main.findViewById(R.id.avatarLayout).performClick();
        ListView menu = main.findViewById(R.id.leftListView);
        assertEquals("Family members", ((LabelCountItem) menu.getItemAtPosition(4)).getLabel());
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        ArrayList<View> labels = new ArrayList<>();
        host.waitForTop(GuardianActivity.class, 5000).findViewById(R.id.guardianListView).findViewsWithText(labels, "Add guardian", View.FIND_VIEWS_WITH_TEXT);
        View add = labels.get(0);
        while (!add.isClickable()) add = (View) add.getParent();
        add.performClick();
        AddOrUpdateGuardianActivity form = host.waitForTop(AddOrUpdateGuardianActivity.class, 5000);
        assertEquals(form.getString(R.string.submit_tip), ((TextView) form.findViewById(R.id.rightActionTv)).getText().toString());
        assertTrue(form.findViewById(R.id.rightActionTv).getLeft() > form.findViewById(R.id.middleActionTv).getRight());
        for (int id : new int[] {R.id.telCustomET, R.id.shortTelCustomET, R.id.addOrDeleteRecordBtn}) {
            View v = form.findViewById(id);
            Rect seen = new Rect();
            assertTrue(form.getResources().getResourceEntryName(id), v.getHeight() > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
        }
        form.findViewById(R.id.addOrDeleteRecordBtn).performClick();
        host.waitFor(() -> form.getString(R.string.appelation_empty_tip).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The screen the last tap opened; the user then goes back to the main screen. */
    private String opened(DispatchActivity main) {
        host.waitFor(() -> host.top() != main, 5000);
        String name = host.top().getClass().getSimpleName();
        back(host, main);
        return name;
    }

    private View rightMenu(DispatchActivity main, int entry) {
        main.findViewById(R.id.listImageView).performClick();
        host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(main.getTAG()) != null, 5000);
        return main.getSupportFragmentManager().findFragmentByTag(main.getTAG()).getView().findViewById(entry);
    }

    private static View friendMenu(DispatchActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getView().findViewById(R.id.btn_tel) != null) return f.getView();
        return null;
    }

    /** Waits, as a user looks at a screen, until its requests are answered and the background work they start is done. */
    private void loaded() {
        host.waitFor(AppHost::volleyIdle, 10000);
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        host.waitFor(queued::isDone, 10000);
    }

    private static Intent launcher() {
        return AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
    }

    private static void back(AppHost host, Activity under) {
        host.top().onBackPressed();
        host.waitFor(() -> host.top() == under, 5000);
    }

    /** Right menu -> "Add watch" -> IMEI -> relation (the one at relationIndex) and the watch's number; returns the relation's name. */
    private String addWatch(DispatchActivity main, String imei, int relationIndex, String watchPhone) {
        int children = DataManager.getInstance().getChildTrackInfos().size();
        rightMenu(main, R.id.addWatchLayout).performClick();
        ScanQRCodeActivity scan = host.waitForTop(ScanQRCodeActivity.class, 5000);
        scan.findViewById(R.id.radioImei).performClick();
        TestAccount.type(scan, R.id.imeiET, imei);
        scan.findViewById(R.id.rightActionTv).performClick();
        ChooseRelationActivity relation = host.waitForTop(ChooseRelationActivity.class, 10000);
        ViewGroup relations = relation.findViewById(R.id.relationGridView);
        host.waitFor(() -> relations.getChildCount() > relationIndex, 5000);
        String name = AppHost.texts(relations.getChildAt(relationIndex)).get(0);
        relations.getChildAt(relationIndex).performClick();
        TestAccount.type(relation, R.id.phoneNumET, watchPhone);
        relation.findViewById(R.id.checkBox).performClick();
        relation.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == main && ((MultiViewPager) main.findViewById(R.id.childContainer)).getAdapter().getCount() == children + 1, 10000);
        return name;
    }

    private static boolean socketUp(DispatchActivity main) {
        return ((TextView) main.findViewById(R.id.tv_socket_status)).getText().toString().equals(main.getString(R.string.socket_connect));
    }
}
