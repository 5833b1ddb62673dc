package cn.ixneto.appring.location;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.k2.ui.notificationCenter.NotifyCenterActivity;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.activity.component.fence.FenceSettingActivity;
import cn.ixneto.appring.ui.activity.component.fence.HomePreviewActivity;
import cn.ixneto.appring.ui.activity.component.fence.SelectPositonActivity;
import cn.ixneto.appring.ui.activity.component.history.BootAndShutRecordActivity;
import cn.ixneto.appring.ui.activity.component.history.CallRecordActivity;
import cn.ixneto.appring.ui.activity.component.left.FenceListActivity;
import cn.ixneto.appring.ui.activity.component.path.MDPathHistoryActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The location part's jobs, through the app's own screens: fences, the track history, the watch's power and call records. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    private final String imei = TestAccount.newImei();
    @Rule
    public final AppHost host = new AppHost();
    private DispatchActivity main;

    @Before
    public void signUp() {
        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
    }

    @Test
    public void addedFenceIsListed() {
        watchReports("\"Lat\":31.2304,\"Lng\":121.4737");
        FenceListActivity list = openFenceList();
        list.findViewById(R.id.btn_addFence).performClick();
        AddOrAlterFenceActivity add = host.waitForTop(AddOrAlterFenceActivity.class, 5000);
        TestAccount.type(add, R.id.fenceNameET, "School");
        add.findViewById(R.id.fenceAreaSettingLayout).performClick();
        FenceSettingActivity setting = host.waitForTop(FenceSettingActivity.class, 5000);
        // the fence starts at the child's last position, 300 m round
        host.waitFor(() -> "300".equals(text(setting, R.id.tv_area)), 5000);
        assertEquals(300, field(circle(setting), "radius"));
        TestAccount.type(setting, R.id.searchEditText, "1 School Lane");
        setting.findViewById(R.id.rightActionTv).performClick();

        host.waitFor(() -> host.top() == list && shows(list, "School") && shows(list, "1 School Lane"), 5000);
        assertEquals(300, Double.parseDouble(fence(list, 0).getCircleRadius()), 0);
    }

    @Test
    public void alteredFenceKeepsItsNewRadius() {
        seedFence("Park", 0, "People's Park");
        FenceListActivity list = openFenceList();
        host.waitFor(() -> shows(list, "Park"), 5000);
        ListView rows = list.findViewById(R.id.fenceListView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AddOrAlterFenceActivity alter = host.waitForTop(AddOrAlterFenceActivity.class, 5000);
        host.waitFor(() -> "Park".equals(text(alter, R.id.fenceNameET)), 5000);
        assertEquals("Modify fence", text(alter, R.id.title));
        alter.findViewById(R.id.fenceAreaSettingLayout).performClick();
        FenceSettingActivity setting = host.waitForTop(FenceSettingActivity.class, 5000);
        assertEquals("300", text(setting, R.id.tv_area));
        assertEquals("People's Park", text(setting, R.id.searchEditText));

        touch(setting.findViewById(R.id.seekBar), 0.9f);
        int radius = Integer.parseInt(text(setting, R.id.tv_area));
        assertTrue(radius > 400);
        assertEquals(radius, field(circle(setting), "radius"));
        setting.findViewById(R.id.rightActionTv).performClick();

        host.waitFor(() -> host.top() == list && fence(list, 0) != null && Double.parseDouble(fence(list, 0).getCircleRadius()) == radius, 5000);
        assertEquals("Park", fence(list, 0).getFenceName());
    }

    @Test
    public void renamedFenceIsListedUnderItsNewName() {
        seedFence("Gym", 0, "Sports Hall");
        FenceListActivity list = openFenceList();
        host.waitFor(() -> shows(list, "Gym"), 5000);
        AddOrAlterFenceActivity alter = openFirstFence(list, "Gym");
        TestAccount.type(alter, R.id.fenceNameET, "Judo club");
        alter.findViewById(R.id.danger).performClick();
        alter.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()), 5000);

        alter.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == list && shows(list, "Judo club"), 5000);
        assertEquals(3, fence(list, 0).getFenceType());
        assertEquals("Sports Hall", fence(list, 0).getFenceLocation());
    }

    @Test
    public void aFenceIsNotRenamedToBlanks() {
        seedFence("Gym", 0, "Sports Hall");
        FenceListActivity list = openFenceList();
        host.waitFor(() -> shows(list, "Gym"), 5000);
        AddOrAlterFenceActivity alter = openFirstFence(list, "Gym");
        TestAccount.type(alter, R.id.fenceNameET, "   ");
        alter.findViewById(R.id.rightActionTv).performClick();
        assertEquals("Please enter a fence name", ShadowToast.getTextOfLatestToast());

        alter.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == list && shows(list, "Gym"), 5000);
    }

    @Test
    public void deletedFenceLeavesTheList() {
        seedFence("Pool", 0, "Swim Centre");
        FenceListActivity list = openFenceList();
        host.waitFor(() -> shows(list, "Pool"), 5000);
        ListView rows = list.findViewById(R.id.fenceListView);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> !shows(list, "Pool"), 5000);

        FenceListActivity again = reopen(list);
        host.waitFor(() -> ((ListView) again.findViewById(R.id.fenceListView)).getAdapter().getCount() == 0, 5000);
    }

    @Test
    public void switchedOffFenceStaysOff() {
        seedFence("Mall", 0, "City Mall");
        FenceListActivity list = openFenceList();
        host.waitFor(() -> shows(list, "Mall"), 5000);
        ToggleButton toggle = list.findViewById(R.id.pushMsgToggleBtn);
        assertTrue(toggle.isChecked());
        touch(toggle, 0.5f);
        host.waitFor(() -> "Safe zone updated".equals(ShadowToast.getTextOfLatestToast()), 5000);

        FenceListActivity again = reopen(list);
        host.waitFor(() -> shows(again, "Mall") && fence(again, 0).getFenceStatus() == 3, 5000);
        assertFalse(((ToggleButton) again.findViewById(R.id.pushMsgToggleBtn)).isChecked());
    }

    @Test
    public void fenceCentreIsPickedAtTheCurrentPosition() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2400);
        here.setLongitude(121.5000);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        FenceListActivity list = openFenceList();
        list.findViewById(R.id.btn_addFence).performClick();
        AddOrAlterFenceActivity add = host.waitForTop(AddOrAlterFenceActivity.class, 5000);
        TestAccount.type(add, R.id.fenceNameET, "Library");
        add.findViewById(R.id.fenceAreaSettingLayout).performClick();
        FenceSettingActivity setting = host.waitForTop(FenceSettingActivity.class, 5000);

        setting.findViewById(R.id.searchEditText).performClick();
        SelectPositonActivity select = host.waitForTop(SelectPositonActivity.class, 5000);
        select.findViewById(R.id.locationLayout).performClick();
        host.waitForTop(FenceSettingActivity.class, 5000);
        LatLng centre = (LatLng) field(circle(setting), "center");
        assertEquals(31.2400 + 0.0060, centre.latitude, 0.003);
        assertEquals(121.5000 + 0.0110, centre.longitude, 0.004);
    }

    @Test
    public void homeFenceIsMovedToAPlaceTheChildWent() {
        seedFence("Home", 2, "5 Maple Court");
        watchReports("\"Lat\":31.2500,\"Lng\":121.4800,\"Address\":\"3 Oak Street\"");
        FenceListActivity list = openFenceList();
        host.waitFor(() -> shows(list, "Home"), 5000);
        ListView rows = list.findViewById(R.id.fenceListView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AddOrAlterFenceActivity home = host.waitForTop(AddOrAlterFenceActivity.class, 5000);
        host.waitFor(() -> "Home".equals(text(home, R.id.fenceNameET)), 5000);
        home.findViewById(R.id.fenceAreaSettingLayout).performClick();
        FenceSettingActivity setting = host.waitForTop(FenceSettingActivity.class, 5000);

        setting.findViewById(R.id.searchEditText).performClick();
        SelectPositonActivity select = host.waitForTop(SelectPositonActivity.class, 5000);
        host.waitFor(() -> shows(select, "3 Oak Street"), 5000);
        RecyclerView places = select.findViewById(R.id.recyclerView);
        places.getChildAt(0).performClick();
        host.waitForTop(FenceSettingActivity.class, 5000);
        assertEquals(new LatLng(31.25, 121.48).toString(), field(circle(setting), "center").toString());
        TestAccount.type(setting, R.id.searchEditText, "3 Oak Street");
        setting.findViewById(R.id.rightActionTv).performClick();

        host.waitFor(() -> host.top() == list && shows(list, "3 Oak Street"), 5000);
        assertEquals(2, fence(list, 0).getFenceCategory());
    }

    @Test
    public void homePreviewShowsTheHomeFenceReadOnly() {
        seedFence("Home", 2, "5 Maple Court");
        HomePreviewActivity preview = (HomePreviewActivity) host.launch(new Intent(AppHost.app(), HomePreviewActivity.class));
        host.waitFor(() -> "5 Maple Court".equals(text(preview, R.id.homeLocationTv)), 5000);
        preview.findViewById(R.id.homeLocationTv).performClick();
        AddOrAlterFenceActivity fence = host.waitForTop(AddOrAlterFenceActivity.class, 5000);
        host.waitFor(() -> "Home".equals(text(fence, R.id.fenceNameET)), 5000);
        assertEquals("5 Maple Court", text(fence, R.id.fenceLocationTv));
        assertFalse(fence.findViewById(R.id.fenceNameET).isEnabled());
        assertEquals(View.GONE, fence.findViewById(R.id.rightActionTv).getVisibility());
    }

    @Test
    public void yesterdaysPathIsDrawnAndSteppedThrough() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long today = day.getTimeInMillis() / 1000;
        day.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = day.getTimeInMillis() / 1000;
        // yesterday 08:10, 08:00 (sent late by the watch), 08:20; one point just before that day and one just after
        long[] ticks = {yesterday - 60, yesterday + 29400, yesterday + 28800, yesterday + 30000, today + 60};
        for (int i = 0; i < ticks.length; i++) watchReports("\"Lat\":31.23" + i + ",\"Lng\":121.47" + i + ",\"Accuracy\":" + (20 + i) + ",\"TimeTicks\":" + ticks[i]);
        main.findViewById(R.id.leftActionTv).performClick();
        MDPathHistoryActivity path = host.waitForTop(MDPathHistoryActivity.class, 5000);
        RecyclerView days = path.findViewById(R.id.day_list);
        days.scrollToPosition(13);
        host.waitFor(() -> days.findViewHolderForAdapterPosition(13) != null, 5000);
        days.findViewHolderForAdapterPosition(13).itemView.performClick();

        host.waitFor(() -> "/3".equals(text(path, R.id.tv_max)) && overlays(path, "Polyline").size() == 2, 5000);
        assertEquals("1", text(path, R.id.tv_current));
        assertEquals("08:00:00", text(path, R.id.tv_time));
        path.findViewById(R.id.rightForwardsImageView).performClick();
        host.waitFor(() -> "2".equals(text(path, R.id.tv_current)), 5000);
        assertEquals("08:10:00", text(path, R.id.tv_time));
        assertEquals("Accuracy: 21 m", text(path, R.id.tv_accuracy));
    }

    @Test
    public void watchPowerRecordsAreShown() {
        long t = System.currentTimeMillis() / 1000;
        AppHost.standin("/Watch/wlog", "{\"IMEI\":\"" + imei + "\",\"WatchWorkingStatus\":1,\"CreateTime\":" + t + "}");
        AppHost.standin("/Watch/wlog", "{\"IMEI\":\"" + imei + "\",\"WatchWorkingStatus\":0,\"CreateTime\":" + (t - 3600) + "}");
        openNotifyCenter().findViewById(R.id.lyt_boot_record).performClick();
        BootAndShutRecordActivity records = host.waitForTop(BootAndShutRecordActivity.class, 5000);
        host.waitFor(() -> ((ListView) records.findViewById(R.id.listView)).getChildCount() == 2, 5000);
        assertEquals(2, count(records, "Watch switched"));
        assertEquals(1, count(records, "Watch switched on"));
    }

    @Test
    public void watchCallsAreShown() {
        long t = System.currentTimeMillis() / 1000;
        AppHost.standin("/Watch/calls", "{\"IMEI\":\"" + imei + "\",\"CallType\":1,\"ProneNum\":\"13800001111\",\"SrcName\":\"Mum\",\"CallDuration\":65000,\"StartTime\":" + t + "}");
        openNotifyCenter().findViewById(R.id.lyt_call_record).performClick();
        CallRecordActivity calls = host.waitForTop(CallRecordActivity.class, 5000);
        host.waitFor(() -> shows(calls, "Mum"), 5000);
        assertTrue(AppHost.texts(calls.getWindow().getDecorView()).toString().contains("01:05"));
    }

    private void watchReports(String fields) {
        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\"," + fields + "}");
    }

    /** A fence the family already has, set up on the backend as another family member's phone does it. */
    private void seedFence(String name, int category, String location) {
        DataManager d = DataManager.getInstance();
        String r = AppHost.standin("/Service/FenceService.asmx/AddFenceCentre", "{\"userId\":" + d.getLoginResponse().getUserId() + ",\"childId\":"
                + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey() + "\",\"shapeType\":\"1\",\"dotArray\":\"\","
                + "\"centre\":\"31.2304,121.4737\",\"radius\":\"300\",\"fenceName\":\"" + name + "\",\"fenceType\":0,\"fenceLocation\":\"" + location
                + "\",\"fenceCategory\":" + category + "}");
        assertTrue(r, r.contains("\"Code\":0"));
    }

    /** Functions tab, then one of its entries. */
    private <T extends Activity> T openFunction(String entry, Class<T> screen) {
        TestAccount.openTab(main, 2);
        host.waitFor(() -> find(main.getWindow().getDecorView(), entry) != null, 5000);
        View v = find(main.getWindow().getDecorView(), entry);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return host.waitForTop(screen, 5000);
    }

    /** Taps the list's first fence and waits for its editor to show the name. */
    private AddOrAlterFenceActivity openFirstFence(FenceListActivity list, String name) {
        ListView rows = list.findViewById(R.id.fenceListView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AddOrAlterFenceActivity alter = host.waitForTop(AddOrAlterFenceActivity.class, 5000);
        host.waitFor(() -> name.equals(text(alter, R.id.fenceNameET)), 5000);
        return alter;
    }

    private FenceListActivity openFenceList() {
        return openFunction("Safe zones", FenceListActivity.class);
    }

    private NotifyCenterActivity openNotifyCenter() {
        return openFunction("Notification center", NotifyCenterActivity.class);
    }

    /** Back to the main screen and in again, as a user re-opens the list. */
    private FenceListActivity reopen(FenceListActivity list) {
        list.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == main, 5000);
        return openFenceList();
    }

    private static FenceInfoBean fence(FenceListActivity list, int position) {
        ListView rows = list.findViewById(R.id.fenceListView);
        return rows.getAdapter().getCount() > position ? (FenceInfoBean) rows.getAdapter().getItem(position) : null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, String text) {
        int n = 0;
        for (String t : AppHost.texts(a.getWindow().getDecorView())) if (t.contains(text)) n++;
        return n;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** A finger's tap at a fraction of the view's width. */
    private void touch(View v, float atWidth) {
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() * atWidth, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.waitFor(() -> true, 200);
    }

    /** What the map stand-in holds: its overlays of one kind (Marker, Polyline, Circle). */
    private static List<Object> overlays(Activity a, String kind) {
        List<Object> out = new ArrayList<>();
        Object map = field(a.findViewById(R.id.mapView), "map");
        for (Object o : (List<?>) field(map, "overlays")) if (o.getClass().getSimpleName().equals(kind)) out.add(o);
        return out;
    }

    private static Object circle(Activity a) {
        List<Object> circles = overlays(a, "Circle");
        assertEquals(1, circles.size());
        return circles.get(0);
    }

    private static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }
}
