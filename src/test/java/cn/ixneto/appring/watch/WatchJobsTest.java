package cn.ixneto.appring.watch;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static cn.ixneto.appring.testsupport.TestAccount.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.k2.adapter.item.WifiItem;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.magicSchool.MagicSchoolDayActivity;
import cn.ixneto.appring.k2.ui.magicSchool.MagicSchoolWeekActivity;
import cn.ixneto.appring.k2.ui.massageReceiver.MassageListActivity;
import cn.ixneto.appring.k2.ui.massageReceiver.MassgeSettingActivity;
import cn.ixneto.appring.k2.ui.notificationCenter.MessegeCenterActivity;
import cn.ixneto.appring.k2.ui.notificationCenter.NotifyCenterActivity;
import cn.ixneto.appring.k2.ui.notificationCenter.VerifyFriendActivity;
import cn.ixneto.appring.k2.ui.rejectStranger.RejectHistoryActivity;
import cn.ixneto.appring.k2.ui.rejectStranger.RejectStrangerActivity;
import cn.ixneto.appring.k2.ui.settings.AddOrEditWatchWifiActivity;
import cn.ixneto.appring.k2.ui.settings.BootShutActivity;
import cn.ixneto.appring.k2.ui.settings.CallChargeActivity;
import cn.ixneto.appring.k2.ui.settings.EyeProtectActivity;
import cn.ixneto.appring.k2.ui.settings.FactoryInfoActivity;
import cn.ixneto.appring.k2.ui.settings.FlowLimitActivity;
import cn.ixneto.appring.k2.ui.settings.LocationSettingActivity;
import cn.ixneto.appring.k2.ui.settings.SchoolTimeActivity;
import cn.ixneto.appring.k2.ui.settings.SchoolTimeListActivity;
import cn.ixneto.appring.k2.ui.settings.WatchSettingsActivity;
import cn.ixneto.appring.k2.ui.settings.WatchWifiActivity;
import cn.ixneto.appring.k2.ui.stepsCount.StepsCountActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherDetialActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.ui.activity.component.HighTemNotifyActivity;
import cn.ixneto.appring.ui.activity.component.NetworkErrorListener;
import cn.ixneto.appring.ui.activity.component.SettingSaveCallback;
import cn.ixneto.appring.ui.activity.component.WatchOsUpdateActivity;
import cn.ixneto.appring.ui.activity.component.WatchUpdateSettingActivity;
import cn.ixneto.appring.ui.activity.component.left.BleAntiLostActivity;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.fragment.main.WatchFragment;
import cn.ixneto.appring.utils.NotificationHelper;

import com.android.volley.VolleyError;
import com.seltezo.pushlibrary.handle.PushReceiverHandleManager;
import com.seltezo.pushlibrary.model.PushTargetEnum;
import com.seltezo.pushlibrary.model.ReceiverInfo;
import com.seltezo.pushlibrary.rom.oppo.OppoLoadActivity;

import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The watch tab's settings and notices, worked through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {
    private static final String K2 = "K2-C00B025-1905010", K3 = "K3-V2.0-1905010", OLDER = "S8-V1.0-1905010";

    @Rule
    public final AppHost host = new AppHost();
    private final String phone = TestAccount.newPhone(), imei = TestAccount.newImei();
    private DispatchActivity main;

    @Test
    public void bootAndShutTimesAreKeptOnReopening() {
        watchTab(K2);
        BootShutActivity boot = menu(R.string.boot_shut_setting, BootShutActivity.class);
        tap(boot.findViewById(R.id.tbtn_auto_boot_shut));
        host.waitFor(() -> boot.findViewById(R.id.lyt_setTime).isShown() && idle(boot), 5000);
        boot.findViewById(R.id.bootTimeBtn).performClick();
        pickTime(7, 30);
        host.waitFor(() -> "07:30".equals(text(boot, R.id.bootTimeBtn)), 5000);
        boot.findViewById(R.id.shutTimeBtn).performClick();
        pickTime(21, 5);
        host.waitFor(() -> "21:05".equals(text(boot, R.id.shutTimeBtn)), 5000);
        boot.findViewById(R.id.ic_back).performClick();

        reloadWatchTab();
        BootShutActivity again = menu(R.string.boot_shut_setting, BootShutActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.tbtn_auto_boot_shut)).isChecked());
        assertEquals("07:30", text(again, R.id.bootTimeBtn));
        assertEquals("21:05", text(again, R.id.shutTimeBtn));
    }

    @Test
    public void watchWifiIsAddedListedAndDeleted() throws InterruptedException {
        watchTab(OLDER);
        // the phone's own scan finds no network nearby
        shadowOf((WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        WatchWifiActivity wifi = menu(R.string.watch_wifi, WatchWifiActivity.class);
        host.waitFor(() -> idle(wifi), 5000);
        wifi.findViewById(R.id.rightActionTv).performClick();
        AddOrEditWatchWifiActivity add = host.waitForTop(AddOrEditWatchWifiActivity.class, 5000);
        TestAccount.type(add, R.id.et_name, "Home-2G");
        TestAccount.type(add, R.id.et_psw, "secret99");
        add.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == wifi && shows(wifi, "Home-2G"), 5000);

        ListView list = wifi.findViewById(R.id.wifi_list);
        int row = 0;
        while (((WifiItem) list.getAdapter().getItem(row)).getWifiBean() == null) row++;
        Thread.sleep(1100); // the list takes a row's tap only a second (wall clock) after the last one
        list.performItemClick(null, row, 0);
        AddOrEditWatchWifiActivity edit = host.waitForTop(AddOrEditWatchWifiActivity.class, 5000);
        assertEquals("secret99", text(edit, R.id.et_psw));
        edit.findViewById(R.id.deleteBtn).performClick();
        host.waitFor(() -> host.top() == wifi && idle(wifi), 5000);
        assertFalse(shows(wifi, "Home-2G"));
    }

    @Test
    public void blockingStrangersStaysOnAndItsHistoryClears() {
        watchTab(null);
        watch("icpt", "\"Telephone\":\"02155501234\",\"UploadTime\":\"2024-05-01 10:00\",\"Province\":\"Zhejiang\",\"City\":\"Hangzhou\"");
        RejectStrangerActivity reject = menu(R.string.reject_stranger, RejectStrangerActivity.class);
        host.waitFor(() -> idle(reject), 5000);
        tap(reject.findViewById(R.id.tbtn_reject_stranger));
        host.waitFor(() -> idle(reject), 5000);
        reject.findViewById(R.id.ic_back).performClick();
        RejectStrangerActivity again = menu(R.string.reject_stranger, RejectStrangerActivity.class);
        host.waitFor(() -> ((CompoundButton) again.findViewById(R.id.tbtn_reject_stranger)).isChecked(), 5000);

        again.findViewById(R.id.lyt_reject_history).performClick();
        RejectHistoryActivity history = host.waitForTop(RejectHistoryActivity.class, 5000);
        host.waitFor(() -> shows(history, "02155501234") && shows(history, "Zhejiang Hangzhou"), 5000);
        history.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> idle(history) && !shows(history, "02155501234"), 5000);
    }

    @Test
    public void classTimeIsAddedEditedSwitchedOffAndDeleted() {
        watchTab(null);
        SchoolTimeListActivity list = menu(R.string.disable_during_school_time, SchoolTimeListActivity.class);
        host.waitFor(() -> idle(list), 5000);
        shown(list, R.id.rightActionTv).performClick();
        SchoolTimeActivity add = host.waitForTop(SchoolTimeActivity.class, 5000);
        host.waitFor(() -> add.findViewById(R.id.startBtn) != null, 5000);
        add.findViewById(R.id.startBtn).performClick();
        pickTime(8, 0);
        add.findViewById(R.id.endBtn).performClick();
        pickTime(11, 45);
        shown(add, R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == list && idle(list) && shows(list, "08:00-11:45"), 5000);

        RecyclerView rows = list.findViewById(R.id.time_list);
        rows.getChildAt(0).performClick();
        SchoolTimeActivity edit = host.waitForTop(SchoolTimeActivity.class, 5000);
        host.waitFor(() -> "11:45".equals(text(edit, R.id.endBtn)), 5000);
        edit.findViewById(R.id.endBtn).performClick();
        pickTime(12, 30);
        shown(edit, R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == list && idle(list) && shows(list, "08:00-12:30"), 5000);

        tap(rows.getChildAt(0).findViewById(R.id.tbtn_notify));
        host.waitFor(() -> idle(list), 5000);
        assertFalse(DataManager.getInstance().getCurrentChildInfo().getSchedules().get(0).isValidFlag());
        look();
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        host.waitFor(() -> idle(list), 5000);
        shown(list, R.id.leftActionImageView).performClick();

        SchoolTimeListActivity again = menu(R.string.disable_during_school_time, SchoolTimeListActivity.class);
        host.waitFor(() -> idle(again), 5000);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.time_list)).getAdapter().getItemCount());
    }

    @Test
    public void watchNoticesAreListedKeptAndCleared() {
        watchTab(null);
        watch("report", "\"Battery\":12");
        MessegeCenterActivity notices = notices();
        host.waitFor(() -> idle(notices) && count(notices, "watch battery is at 12%") == 1, 5000);
        notices.findViewById(R.id.ic_back).performClick();

        MessegeCenterActivity kept = notices();
        host.waitFor(() -> idle(kept), 5000);
        assertEquals(1, count(kept, "watch battery is at 12%"));
        kept.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> idle(kept) && count(kept, "watch battery") == 0, 5000);
        kept.findViewById(R.id.ic_back).performClick();

        MessegeCenterActivity cleared = notices();
        host.waitFor(() -> idle(cleared), 5000);
        assertEquals(0, count(cleared, "watch battery"));
    }

    /** The main screen's message icon. */
    private MessegeCenterActivity notices() {
        host.waitForTop(DispatchActivity.class, 5000);
        look();
        main.findViewById(R.id.ic_messege).performClick();
        return host.waitForTop(MessegeCenterActivity.class, 5000);
    }

    @Test
    public void stepsAndRankOfTodayAndYesterday() {
        watchTab(null);
        watch("report", "\"StepCount\":4321");
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        watch("steps", "\"Day\":\"" + yesterday + "\",\"StepCount\":876");
        StepsCountActivity steps = menu(R.string.step_calculation, StepsCountActivity.class);
        host.waitFor(() -> "4321".equals(text(steps, R.id.tv_steps)), 5000);
        assertTrue(text(steps, R.id.tv_steps_rank).matches("\\d+"));
        assertNotNull(((ImageView) steps.findViewById(R.id.iv_icon)).getDrawable());
        steps.findViewById(R.id.lastDayBtn).performClick();
        host.waitFor(() -> "876".equals(text(steps, R.id.tv_steps)), 5000);
    }

    @Test
    public void eyeProtectionIsKeptOnReopening() {
        watchTab(K2);
        EyeProtectActivity eye = menu(R.string.eye_protect_setting, EyeProtectActivity.class);
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(eye.findViewById(R.id.collapsingToolbar), "collapsingTextHelper"), "drawTitle"));
        tap(eye.findViewById(R.id.tbtn_eye_protect));
        host.waitFor(() -> eye.findViewById(R.id.lyt_content).isShown() && idle(eye), 5000);
        eye.findViewById(R.id.startTimeLayout).performClick();
        pickTime(20, 30);
        host.waitFor(() -> "20:30".equals(text(eye, R.id.content_start_time)), 5000);
        eye.findViewById(R.id.ic_back).performClick();

        reloadWatchTab();
        EyeProtectActivity again = menu(R.string.eye_protect_setting, EyeProtectActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.tbtn_eye_protect)).isChecked());
        assertEquals("20:30", text(again, R.id.content_start_time));
    }

    @Test
    public void dataLimitIsSetAndKept() {
        watchTab(null);
        FlowLimitActivity flow = menu(R.string.flow_limit, FlowLimitActivity.class);
        tap(flow.findViewById(R.id.tbtn_flow_limit));
        host.waitFor(() -> flow.findViewById(R.id.lyt_content).isShown() && idle(flow), 5000);
        flow.findViewById(R.id.lyt_content).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_flow)).setText("500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> idle(flow) && "500".equals(text(flow, R.id.content_count)), 5000);
        flow.findViewById(R.id.ic_back).performClick();

        reloadWatchTab();
        FlowLimitActivity again = menu(R.string.flow_limit, FlowLimitActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.tbtn_flow_limit)).isChecked());
        assertEquals("500", text(again, R.id.content_count));
    }

    @Test
    public void factoryInfoShowsTheWatchAndAsksItForItsSms() {
        watchTab(K3);
        FactoryInfoActivity info = menu(R.string.watch_factory_setting, FactoryInfoActivity.class);
        assertEquals(imei, text(info, R.id.content_imei));
        assertEquals(K3, text(info, R.id.content_version));
        assertFalse(shows(info, "%s"));
        info.findViewById(R.id.lyt_send).performClick();
        host.waitFor(() -> idle(info), 5000);
        assertEquals(info.getString(R.string.positon_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(watch("cmds", "\"_\":0").contains("\"notifywatchsms\""));
    }

    @Test
    public void chargeQueryGoesToTheWatchAndItsReplyIsListed() {
        watchTab(null);
        CallChargeActivity charge = menu(R.string.call_charge, CallChargeActivity.class);
        assertEquals("Balance query", text(charge, R.id.btn_charge_query));
        charge.findViewById(R.id.btn_charge_query).performClick();
        host.waitFor(() -> idle(charge), 5000);
        assertTrue(watch("cmds", "\"_\":0").contains("\"notifywatchquerysetmeal\""));
        charge.findViewById(R.id.btn_flow_query).performClick();
        host.waitFor(() -> idle(charge), 5000);
        assertEquals("Query sent to the watch", ShadowToast.getTextOfLatestToast());
        watch("charge", "\"Content\":\"Balance 23.50\",\"Type\":2,\"TimeTick\":" + System.currentTimeMillis() / 1000);
        charge.findViewById(R.id.ic_back).performClick();

        CallChargeActivity again = menu(R.string.call_charge, CallChargeActivity.class);
        host.waitFor(() -> count(again, "Balance 23.50") == 1, 5000);
        again.findViewById(R.id.ic_back).performClick();

        CallChargeActivity kept = menu(R.string.call_charge, CallChargeActivity.class);
        host.waitFor(() -> idle(kept), 5000);
        assertEquals(1, count(kept, "Balance 23.50"));
    }

    @Test
    public void firmwareIsUpToDateAndAutoUpdateIsKept() {
        watchTab(OLDER);
        WatchOsUpdateActivity os = menu(R.string.version_check, WatchOsUpdateActivity.class);
        os.findViewById(R.id.update).performClick();
        host.waitFor(() -> os.getString(R.string.version_latest_info).equals(ShadowToast.getTextOfLatestToast()), 5000);
        os.findViewById(R.id.listImageView).performClick();
        WatchUpdateSettingActivity setting = host.waitForTop(WatchUpdateSettingActivity.class, 5000);
        setting.findViewById(R.id.tbtn_auto_update).performClick();
        host.waitFor(() -> idle(setting), 5000);
        setting.findViewById(R.id.ic_back).performClick();
        host.waitForTop(WatchOsUpdateActivity.class, 5000);
        look();
        os.findViewById(R.id.ic_back).performClick();

        reloadWatchTab();
        menu(R.string.version_check, WatchOsUpdateActivity.class).findViewById(R.id.listImageView).performClick();
        assertTrue(((CompoundButton) host.waitForTop(WatchUpdateSettingActivity.class, 5000).findViewById(R.id.tbtn_auto_update)).isChecked());
    }

    @Test
    public void autoUpdateSwitchGoesBackWhenTheSaveFails() throws Exception {
        WatchUpdateSettingActivity setting = Robolectric.buildActivity(WatchUpdateSettingActivity.class).setup().get();
        CompoundButton toggle = setting.findViewById(R.id.tbtn_auto_update);
        toggle.setChecked(true);
        new SettingSaveCallback(setting, true).onResponse(new JSONObject("{\"d\":{\"Code\":3,\"Message\":\"The watch is offline\",\"Data\":null}}"));
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);
        new NetworkErrorListener(setting).onErrorResponse(new VolleyError());
        assertFalse(toggle.isChecked());
    }

    @Test
    public void traceUploadIsSwitchedOffAndKept() {
        watchTab(null);
        LocationSettingActivity trace = menu(R.string.watch_setting, LocationSettingActivity.class);
        assertTrue(((CompoundButton) trace.findViewById(R.id.tbtn_trace_upload)).isChecked());
        tap(trace.findViewById(R.id.tbtn_trace_upload));
        host.waitFor(() -> idle(trace), 5000);
        trace.findViewById(R.id.ic_back).performClick();

        LocationSettingActivity again = menu(R.string.watch_setting, LocationSettingActivity.class);
        assertFalse(((CompoundButton) again.findViewById(R.id.tbtn_trace_upload)).isChecked());
    }

    @Test
    public void watchMessagesAreForwardedListedAndCleared() {
        watchTab(null);
        watch("sms", "\"Telephone\":\"10086\",\"Content\":\"Your balance is 23.50\",\"UploadTime\":\"2024-05-02 09:15\"");
        MassgeSettingActivity setting = menu(R.string.message_setting, MassgeSettingActivity.class);
        host.waitFor(() -> idle(setting), 5000);
        tap(setting.findViewById(R.id.tbtn_message_setting));
        host.waitFor(() -> idle(setting) && setting.findViewById(R.id.lyt_message_list).isShown(), 5000);
        setting.findViewById(R.id.lyt_message_list).performClick();

        MassageListActivity list = host.waitForTop(MassageListActivity.class, 5000);
        host.waitFor(() -> idle(list) && shows(list, "Your balance is 23.50") && shows(list, "10086"), 5000);
        list.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> idle(list) && !shows(list, "Your balance is 23.50"), 5000);
        list.findViewById(R.id.ic_back).performClick();
        host.waitForTop(MassgeSettingActivity.class, 5000).findViewById(R.id.ic_back).performClick();

        MassgeSettingActivity again = menu(R.string.message_setting, MassgeSettingActivity.class);
        host.waitFor(() -> ((CompoundButton) again.findViewById(R.id.tbtn_message_setting)).isChecked(), 5000);
    }

    @Test
    public void magicSchoolShowsYesterdayAndTheWeek() {
        watchTab(null);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        watch("magic", "\"Date\":\"" + day.format(new Date(now - 86400000L)) + "\",\"ChineseTotal\":10,\"ChineseRight\":9,\"MathTotal\":8,\"MathRight\":4,\"EnglishTotal\":2,\"EnglishRight\":2");
        watch("magic", "\"Date\":\"" + day.format(new Date(now - 3 * 86400000L)) + "\",\"ChineseTotal\":10,\"ChineseRight\":1,\"MathTotal\":0,\"MathRight\":0,\"EnglishTotal\":0,\"EnglishRight\":0");
        MagicSchoolDayActivity yesterday = menu(R.string.magic_school, MagicSchoolDayActivity.class);
        host.waitFor(() -> idle(yesterday) && "10".equals(text(yesterday, R.id.tv_chinese_count)), 5000);
        assertEquals("8", text(yesterday, R.id.tv_math_count));
        assertEquals("2", text(yesterday, R.id.tv_english_count));

        yesterday.findViewById(R.id.iv_banner).performClick();
        MagicSchoolWeekActivity week = host.waitForTop(MagicSchoolWeekActivity.class, 5000);
        host.waitFor(() -> idle(week) && "30".equals(text(week, R.id.tv_all_question)), 5000);
        assertEquals("16", text(week, R.id.tv_right_question));
        assertEquals("53%", text(week, R.id.tv_right_rate));
        assertEquals("50%", text(week, R.id.tv_chinese_right_rate));
    }

    @Test
    public void tappedWeatherWarningShowsTheNoticeAndItsDetail() {
        watchTab(null);
        String brief = "[{\"City\":\"Hangzhou\",\"Category\":\"Rainstorm\",\"Level\":\"Orange\",\"DefCategory\":\"2\",\"DefLevel\":\"3\",\"Content\":\"Heavy rain tonight\"}]";
        tapNotification(14, brief);
        WeatherNotifyActivity notice = host.waitForTop(WeatherNotifyActivity.class, 10000);
        assertTrue(shows(notice, "Hangzhou has issued a RainstormOrange warning"));
        notice.findViewById(R.id.btn_detial).performClick();
        WeatherDetialActivity detail = host.waitForTop(WeatherDetialActivity.class, 5000);
        assertTrue(shows(detail, "Heavy rain tonight"));
    }

    @Test
    public void tappedStudyNoticeShowsTheChildsResult() {
        watchTab(null);
        tapNotification(15, "{\"Type\":\"2\",\"Total\":\"12\",\"Right\":\"11\"}");
        MagicNotifyActivity notice = host.waitForTop(MagicNotifyActivity.class, 10000);
        assertTrue(shows(notice, "studied Maths"));
        assertTrue(shows(notice, "Questions done: 12"));
        assertTrue(shows(notice, "Answered right: 11"));
        notice.findViewById(R.id.btn_detial).performClick();
        host.waitForTop(DispatchActivity.class, 5000);
    }

    @Test
    public void tappedHeatNoticeWarnsAndCloses() {
        watchTab(null);
        tapNotification(27, "");
        HighTemNotifyActivity notice = host.waitForTop(HighTemNotifyActivity.class, 10000);
        assertTrue(shows(notice, notice.getString(R.string.high_tem_notify, "")));
        notice.findViewById(R.id.btn_detial).performClick();
        host.waitForTop(DispatchActivity.class, 5000);
    }

    @Test
    public void openedOppoNotificationWithoutExtrasHandsOnAnEmptyObject() throws Exception {
        assertEquals(0, new JSONObject(oppoNotificationOpened(new Intent(AppHost.app(), OppoLoadActivity.class))).length());
    }

    @Test
    public void openedOppoNotificationWithAnEmptyBundleHandsOnAnEmptyObject() throws Exception {
        assertEquals(0, new JSONObject(oppoNotificationOpened(new Intent(AppHost.app(), OppoLoadActivity.class).putExtras(new Bundle()))).length());
    }

    @Test
    public void openedOppoNotificationHandsOnQuotedAndNumberExtrasAsTheirText() throws Exception {
        JSONObject extra = new JSONObject(oppoNotificationOpened(new Intent(AppHost.app(), OppoLoadActivity.class)
                .putExtra("brief", "Say \"hi\" \\o/").putExtra("type", 14)));
        assertEquals("Say \"hi\" \\o/", extra.getString("brief"));
        assertEquals("14", extra.getString("type"));
    }

    @Test
    public void bluetoothAlarmNotificationPlaysTheAlarmSound() {
        NotificationHelper.showBleAlarmNotification(AppHost.app(), "Leo");
        Uri sound = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).sound;
        assertEquals("ble_alarm_sound", AppHost.app().getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment())));
    }

    @Test
    public void alertsSwitchedOffInTheNotificationCenterStayOff() {
        watchTab(null);
        NotifyCenterActivity center = menu(R.string.notify_center, NotifyCenterActivity.class);
        assertTrue(((CompoundButton) center.findViewById(R.id.tbtn_push)).isChecked());
        tap(center.findViewById(R.id.tbtn_push));
        host.waitFor(() -> idle(center), 5000);
        center.findViewById(R.id.ic_back).performClick();

        reloadWatchTab();
        NotifyCenterActivity again = menu(R.string.notify_center, NotifyCenterActivity.class);
        assertFalse(((CompoundButton) again.findViewById(R.id.tbtn_push)).isChecked());
    }

    @Test
    public void friendRequestToAWatchThatAsksFirstIsApproved() throws Exception {
        watchTab(null);
        // the watch settings screen, as the main menu opens it: friends need the parent's approval
        WatchSettingsActivity settings = (WatchSettingsActivity) host.launch(new Intent(AppHost.app(), WatchSettingsActivity.class));
        host.waitFor(() -> idle(settings), 5000);
        tap(settings.findViewById(R.id.tbtn_velidate));
        host.waitFor(() -> idle(settings), 5000);
        shown(settings, R.id.leftActionImageView).performClick();
        anotherFamilyAsksToBefriendThisWatch("Leo");

        NotifyCenterActivity center = menu(R.string.notify_center, NotifyCenterActivity.class);
        center.findViewById(R.id.lyt_verify).performClick();
        VerifyFriendActivity verify = host.waitForTop(VerifyFriendActivity.class, 5000);
        host.waitFor(() -> shows(verify, "Leo"), 5000);
        ((ListView) verify.findViewById(R.id.listview_verify)).getChildAt(0).findViewById(R.id.btn_add).performClick();
        host.waitFor(() -> verify.getString(R.string.add_friend_sucess).equals(ShadowToast.getTextOfLatestToast()), 5000);
        verify.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> !shows(verify, "Leo"), 5000);
    }

    @Test
    public void bluetoothSwitchedOnStartsTheAntiLostSearch() {
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        main = TestAccount.signUpAndBind(host, phone, imei);
        // the anti-lost screen, as the menu opens it, while Bluetooth is still off: no search yet
        BleAntiLostActivity antiLost = (BleAntiLostActivity) host.launch(new Intent(AppHost.app(), BleAntiLostActivity.class));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        shadowOf(adapter).setEnabled(true);
        antiLost.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // two scans: the guard service's own, and the screen's search through BleService
        host.waitFor(() -> shadowOf(adapter).getLeScanCallbacks().size() == 2, 5000);
    }

    // ---- how a user gets there

    /** Signs up and binds; a watch that reports its firmware is seen after logging in again. Opens the watch tab. */
    private void watchTab(String firmware) {
        main = TestAccount.signUpAndBind(host, phone, imei);
        if (firmware != null) {
            watch("report", "\"WatchVersion\":\"" + firmware + "\"");
            TestAccount.logIn(TestAccount.logOut(host, main), phone);
            host.waitFor(() -> host.top() == main && idle(main) && DataManager.getInstance().getCurrentChildInfo() != null
                    && firmware.equals(DataManager.getInstance().getCurrentChildInfo().getWatchVersion()), 10000);
        }
        TestAccount.openTab(main, 2);
        host.waitFor(() -> WatchFragment.Companion.getInstance().getDetailBean() != null
                && imei.equals(WatchFragment.Companion.getInstance().getDetailBean().getWatchId()), 5000);
    }

    /** Leaves the watch tab and comes back: it asks the stand-in for the watch's settings again. */
    private void reloadWatchTab() {
        host.waitForTop(DispatchActivity.class, 5000);
        Object before = WatchFragment.Companion.getInstance().getDetailBean();
        TestAccount.openTab(main, 0);
        host.waitFor(() -> WatchFragment.Companion.getInstance().getView() == null, 5000);
        TestAccount.openTab(main, 2);
        host.waitFor(() -> WatchFragment.Companion.getInstance().getDetailBean() != before, 5000);
    }

    /** Taps the watch tab's menu item with that title. */
    private <T extends Activity> T menu(int title, Class<T> screen) {
        host.waitForTop(DispatchActivity.class, 5000);
        look();
        return TestAccount.openFunction(host, main, main.getString(title), screen);
    }

    /** A second passes on the device's clock before the next tap (the app drops a second tap on one control within 300 ms). */
    private static void look() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String watch(String list, String fields) {
        return AppHost.standin("/Watch/" + list, "{\"IMEI\":\"" + imei + "\"," + fields + "}");
    }

    /** Another family's phone, talking to the backend itself: signs up, binds its own watch, names the child and asks to befriend this watch. */
    private void anotherFamilyAsksToBefriendThisWatch(String name) throws Exception {
        String phone2 = TestAccount.newPhone(), imei2 = TestAccount.newImei();
        service("VerifyCodeService.asmx/GetVerifyCodeV2", new JSONObject().put("phone", phone2));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("AES_KEY_16_CHARS".getBytes(StandardCharsets.UTF_8), "AES"));
        String pwd = Base64.getEncoder().encodeToString(aes.doFinal(TestAccount.PASSWORD.getBytes(StandardCharsets.UTF_8)));
        String key = ((JSONObject) service("AccountService.asmx/CreateAccountV3", new JSONObject().put("phone", phone2)
                .put("verifyCode", AppHost.standin("/standin/verifycode?phone=" + phone2, null)).put("pwd", pwd))).getString("SessionKey");
        Object child = service("ChildrenService.asmx/AddChildV2", new JSONObject().put("SessionKey", key).put("IMEI", imei2).put("phoneNum", phone2));
        service("ChildrenService.asmx/UpdateChildV2", new JSONObject().put("SessionKey", key).put("childId", child).put("nickName", name));
        service("FriendsService.asmx/IMEIAddFriend", new JSONObject().put("SessionKey", key).put("childId", child).put("IMEI", imei));
    }

    private static Object service(String method, JSONObject body) throws Exception {
        JSONObject d = new JSONObject(AppHost.standin("/Service/" + method, body.toString())).getJSONObject("d");
        assertEquals(d.toString(), 0, d.getInt("Code"));
        return d.get("Data");
    }

    /** The user taps the app's push notification of that type for the current child (the push library reports the tap). */
    private void tapNotification(int type, String brief) {
        String extra = "{\"type\":\"" + type + "\",\"childid\":\"" + DataManager.getInstance().getCurrentChildInfo().getChildId()
                + "\",\"brief\":" + JSONObject.quote(brief) + "}";
        PushReceiverHandleManager.getInstance().onNotificationOpened(AppHost.app(), new ReceiverInfo(PushTargetEnum.JPUSH, "", "", extra, null, null));
    }

    /** The user opens an OPPO notification with that intent; returns the extra the push library hands on. */
    private String oppoNotificationOpened(Intent intent) {
        host.launch(intent);
        Intent opened = null;
        for (Intent sent : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if ("com.seltezo.pushlibrary.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(sent.getAction())) opened = sent;
        }
        return ((ReceiverInfo) opened.getSerializableExtra("receiverInfo")).getExtra();
    }

    /** A finger's tap: the switch is pressed while it toggles. */
    private static void tap(CompoundButton b) {
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
    }

    private void pickTime(int hour, int minute) {
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> !picker.isShowing(), 5000);
    }


    /** The view with that id the user sees (screens on the K2 base carry a second, hidden toolbar). */
    private static View shown(Activity a, int id) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        return found.get(0);
    }

    private static void collect(View v, int id, List<View> out) {
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, String text) {
        int n = 0;
        for (String t : AppHost.texts(a.getWindow().getDecorView())) if (t.contains(text)) n++;
        return n;
    }
}
