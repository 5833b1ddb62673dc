package cn.ixneto.appring.k2.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixneto.appring.R;

import com.android.volley.VolleyError;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules the watch settings screens apply before and after they talk to the backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void classTimeSwitchGoesBackWhenTheSaveFails() throws Exception {
        WatchSettingsActivity settings = Robolectric.buildActivity(WatchSettingsActivity.class).setup().get();
        settings.classForbidToggle.setChecked(true);
        new ValidFlagCallback(settings, true).onResponse(new JSONObject("{\"d\":{\"Code\":3,\"Message\":\"The watch is offline\",\"Data\":null}}"));
        assertFalse(settings.classForbidToggle.isChecked());
        settings.classForbidToggle.setChecked(true);
        new WatchSettingsErrorListener(settings).onErrorResponse(new VolleyError());
        assertFalse(settings.classForbidToggle.isChecked());
    }

    @Test
    public void dataLimitInputIsCheckedBeforeItIsSent() {
        FlowLimitActivity flow = Robolectric.buildActivity(FlowLimitActivity.class,
                new Intent().putExtra("flowLimit", 300).putExtra("flowFlag", true)).setup().get();
        String[][] refused = {{"", "flow_null_err"}, {"12a", "flow_count_err"}, {"10001", "flow_count_out_err"}};
        for (String[] input : refused) {
            flow.flowInput = input[0];
            assertFalse(input[0], flow.validateInput());
            assertEquals(flow.getString(flow.getResources().getIdentifier(input[1], "string", flow.getPackageName())), ShadowToast.getTextOfLatestToast());
        }
        flow.flowInput = "10000";
        assertTrue(flow.validateInput());
        flow.saveResult();
        assertEquals("10000", ((TextView) flow.findViewById(R.id.content_count)).getText().toString());
    }

    @Test
    public void refusedDataLimitIsNotSentAndAnAcceptedSwitchIsWhereAFailureReturns() {
        FlowLimitActivity flow = Robolectric.buildActivity(FlowLimitActivity.class,
                new Intent().putExtra("flowLimit", 300).putExtra("flowFlag", false)).setup().get();
        flow.flowInput = "10001";
        assertFalse(flow.validateInput());
        flow.flowToggle.setChecked(true);
        flow.saveResult(); // the server took the switch
        assertEquals("300", ((TextView) flow.findViewById(R.id.content_count)).getText().toString());
        new FlowLimitErrorListener(flow).onErrorResponse(new VolleyError());
        assertTrue(flow.flowToggle.isChecked());
    }

    @Test
    public void eyeProtectionOpenedBeforeTheDetailLoadsOpensNoPicker() {
        EyeProtectActivity eye = Robolectric.buildActivity(EyeProtectActivity.class).setup().get();
        eye.findViewById(R.id.startTimeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nearbyWifiListKeepsOneEntryPerNameAndOnly24GHz() {
        WatchWifiActivity wifi = Robolectric.buildActivity(WatchWifiActivity.class).get();
        List<ScanResult> kept = wifi.filterScanResults(Arrays.asList(
                scan("Home", 5180), scan("Home", 2412), scan("", 2437), scan("Cafe", 2462), scan("Cafe", 2412), scan("Office", 5745)));
        assertEquals(2, kept.size());
        assertEquals("Home", kept.get(0).SSID);
        assertEquals(2412, kept.get(0).frequency);
        assertEquals("Cafe", kept.get(1).SSID);
        assertEquals(2462, kept.get(1).frequency);
    }

    @Test
    public void bootTimeEqualToShutTimeIsRefused() {
        BootShutActivity boot = bootShut(true);
        boot.findViewById(R.id.bootTimeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(boot.getString(R.string.start_time_cannot_equal_to_end), ShadowToast.getTextOfLatestToast());
        assertEquals("07:00", ((TextView) boot.findViewById(R.id.bootTimeBtn)).getText().toString());
    }

    @Test
    public void bootTimeNotYetSavedDoesNotBlockTheSameShutTime() {
        BootShutActivity boot = bootShut(true);
        pick(boot, R.id.bootTimeBtn, 8, 0);
        pick(boot, R.id.shutTimeBtn, 8, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoBootSwitchGoesBackWhenTheWatchRefusesOrTheNetworkFails() throws Exception {
        BootShutActivity boot = bootShut(false);
        CompoundButton toggle = boot.findViewById(R.id.tbtn_auto_boot_shut);
        toggle.setChecked(true);
        new BootShutUpdateCallback(boot, "autoClosedFlag", "1").onResponse(new JSONObject("{\"d\":{\"Code\":3,\"Message\":\"The watch is offline\",\"Data\":null}}"));
        assertFalse(toggle.isChecked());
        assertEquals("The watch is offline", ShadowToast.getTextOfLatestToast());
        assertFalse(boot.findViewById(R.id.lyt_setTime).isShown());

        toggle.setChecked(true);
        new BootShutErrorListener(boot).onErrorResponse(new VolleyError());
        assertFalse(toggle.isChecked());
        assertEquals(boot.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classDaysToggleBetweenWeekdaysEveryDayAndNever() {
        SchoolTimeActivity school = Robolectric.buildActivity(SchoolTimeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView repeat = school.findViewById(R.id.tvRepeat);
        assertEquals("周Mon、周Tue、周Wed、周Thu、周Fri", repeat.getText().toString());
        GridView days = school.findViewById(R.id.weekDayGridView);
        days.performItemClick(null, 5, 5);
        days.performItemClick(null, 6, 6);
        assertEquals(school.getString(R.string.everyday), repeat.getText().toString());
        for (int day = 0; day < 7; day++) days.performItemClick(null, day, day);
        assertEquals(school.getString(R.string.never), repeat.getText().toString());
    }

    private static void pick(BootShutActivity boot, int button, int hour, int minute) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        boot.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static BootShutActivity bootShut(boolean on) {
        Intent intent = new Intent().putExtra("startTime", "07:00").putExtra("endTime", "22:00").putExtra("autoClosedFlag", on);
        return Robolectric.buildActivity(BootShutActivity.class, intent).setup().get();
    }

    private static ScanResult scan(String ssid, int frequency) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.frequency = frequency;
        return r;
    }
}
