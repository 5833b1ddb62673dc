package cn.ixneto.appring.ui.activity.component.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import com.android.volley.NoConnectionError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The track history's rules: how a day's path is drawn, which days can be asked for, what a failed reply shows. */
@RunWith(RobolectricTestRunner.class)
public class PathRulesTest {
    private final String imei = TestAccount.newImei();
    @Rule
    public final AppHost host = new AppHost();
    private DispatchActivity main;

    @Before
    public void signUp() {
        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
    }

    @Test
    public void closePointsAreJoinedSolidFarOnesDottedAndTheEndsMarked() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        long eight = day.getTimeInMillis() / 1000;
        // 08:00, 08:10 (10 min on), 09:10 (an hour on)
        report(31.2300, 121.4700, eight);
        report(31.2310, 121.4710, eight + 600);
        report(31.2320, 121.4720, eight + 4200);
        MDPathHistoryActivity path = openDay(13);
        host.waitFor(() -> overlays(path, "Polyline").size() == 2, 5000);

        List<Object> lines = overlays(path, "Polyline");
        assertEquals(false, field(lines.get(0), "dotted"));
        assertEquals(10, field(lines.get(0), "width"));
        assertEquals(true, field(lines.get(1), "dotted"));
        assertEquals(6, field(lines.get(1), "width"));
        assertEquals(onMap(31.2300, 121.4700), markedWith(path, R.drawable.point_start));
        assertEquals(onMap(31.2320, 121.4720), markedWith(path, R.drawable.point_end));
        assertEquals(onMap(31.2310, 121.4710), markedWith(path, R.drawable.point_normal));
    }

    @Test
    public void aDayWithoutTrackIsSaidSoAndDaysAfterTodayAreRefused() {
        main.findViewById(R.id.leftActionTv).performClick();
        MDPathHistoryActivity path = host.waitForTop(MDPathHistoryActivity.class, 5000);
        host.waitFor(() -> "No track on this day".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(path.findViewById(R.id.lyt_empty).isShown());
        View today = path.findViewById(R.id.rightActionTv);
        assertFalse(today.isShown());

        ShadowToast.reset();
        openDay(path, 15);
        assertEquals("That date is after today", ShadowToast.getTextOfLatestToast());
        assertTrue(today.isShown());
        today.performClick();
        assertFalse(today.isShown());
        host.waitFor(() -> "No track on this day".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void failedRepliesAreToldAndLeaveNoBar() throws Exception {
        main.findViewById(R.id.leftActionTv).performClick();
        MDPathHistoryActivity path = host.waitForTop(MDPathHistoryActivity.class, 5000);
        host.waitFor(() -> "No track on this day".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // a zipped reply: Data is Base64 of the gzipped JSON
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write("[]".getBytes("UTF-8"));
        }
        JSONObject reply = new JSONObject().put("d", new JSONObject().put("Code", 5).put("Message", "Server busy").put("Data", Base64.encodeToString(zipped.toByteArray(), Base64.NO_WRAP)));
        new MDTraceResponseListener(path, PathTraceBean.class).onResponse(reply);
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
        new MDTraceErrorListener(path).onErrorResponse(new NoConnectionError());
        assertEquals("Network error, please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(path.findViewById(R.id.lyt_empty).isShown());
    }

    @Test
    public void turningTheScreenLeavesOneBarAndNoEmptyTipOnADayWithATrack() {
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        report(31.2300, 121.4700, hourAgo);
        report(31.2310, 121.4710, hourAgo + 600);
        main.findViewById(R.id.leftActionTv).performClick();
        MDPathHistoryActivity path = host.waitForTop(MDPathHistoryActivity.class, 5000);
        host.waitFor(() -> path.traceList != null && path.traceList.size() == 2, 5000);

        // the system re-creates the screen, as on a rotation
        List<?> stack = ReflectionHelpers.getField(host, "stack");
        ActivityController<?> screen = ReflectionHelpers.getField(stack.get(stack.size() - 1), "controller");
        screen.recreate();
        MDPathHistoryActivity turned = (MDPathHistoryActivity) screen.get();
        host.waitFor(() -> turned.traceList != null && turned.traceList.size() == 2, 5000);

        ViewGroup bars = turned.findViewById(R.id.seekBarContainer);
        assertEquals(1, bars.getChildCount());
        assertFalse(turned.findViewById(R.id.lyt_empty).isShown());
    }

    private void report(double lat, double lng, long ticks) {
        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\",\"Lat\":" + lat + ",\"Lng\":" + lng + ",\"TimeTicks\":" + ticks + "}");
    }

    private MDPathHistoryActivity openDay(int position) {
        main.findViewById(R.id.leftActionTv).performClick();
        MDPathHistoryActivity path = host.waitForTop(MDPathHistoryActivity.class, 5000);
        openDay(path, position);
        return path;
    }

    /** Taps a day in the strip (today is position 14). */
    private void openDay(MDPathHistoryActivity path, int position) {
        RecyclerView days = path.findViewById(R.id.day_list);
        days.scrollToPosition(position);
        host.waitFor(() -> days.findViewHolderForAdapterPosition(position) != null, 5000);
        days.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String onMap(double lat, double lng) {
        return new CoordinateConverter().coord(new LatLng(lat, lng)).convert().toString();
    }

    /** Where the map stand-in holds a marker with that icon. */
    private static String markedWith(MDPathHistoryActivity path, int icon) {
        for (Object m : overlays(path, "Marker")) {
            if ((int) field(field(m, "icon"), "resourceId") == icon) return field(m, "position").toString();
        }
        return null;
    }

    private static List<Object> overlays(MDPathHistoryActivity path, String kind) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) field(path.baiduMap, "overlays")) if (o.getClass().getSimpleName().equals(kind)) out.add(o);
        return out;
    }

    private static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }
}
