package cn.ixneto.appring.ui.activity.component.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.DotsFenceInfoBean;
import cn.ixneto.appring.data.bean.FenceDotBean;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the fence screens keep: names, the radius range, where a tap puts the fence and what saving needs. */
@RunWith(RobolectricTestRunner.class)
public class FenceRulesTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aFenceNeedsANameNotTakenYet() {
        Intent intent = new Intent(AppHost.app(), AddOrAlterFenceActivity.class)
                .putStringArrayListExtra(AddOrAlterFenceActivity.EXTRA_FENCE_NAME_EXIST, new ArrayList<>(Collections.singletonList("Home")));
        AddOrAlterFenceActivity add = (AddOrAlterFenceActivity) host.launch(intent);
        View area = add.findViewById(R.id.fenceAreaSettingLayout);
        area.performClick();
        assertEquals("Please enter a fence name", ShadowToast.getTextOfLatestToast());
        TestAccount.type(add, R.id.fenceNameET, " Home ");
        pause();
        area.performClick();
        assertEquals("A fence with this name already exists", ShadowToast.getTextOfLatestToast());
        assertSame(add, host.top());
        TestAccount.type(add, R.id.fenceNameET, "Home 2");
        pause();
        area.performClick();
        host.waitForTop(FenceSettingActivity.class, 5000);
    }

    @Test
    public void theRadiusRunsFrom100To500Metres() {
        FenceSettingActivity setting = openSetting(250);
        SeekBar bar = setting.findViewById(R.id.seekBar);
        assertEquals("250", text(setting, R.id.tv_area));
        assertEquals(150, bar.getProgress());
        touch(bar, 0f);
        assertEquals("100", text(setting, R.id.tv_area));
        assertEquals(100, field(circle(setting), "radius"));
        touch(bar, 1f);
        assertEquals("500", text(setting, R.id.tv_area));
        assertEquals(500, field(circle(setting), "radius"));
    }

    @Test
    public void aTapOnTheMapMovesTheFenceAndKeepsItsRadius() {
        FenceSettingActivity setting = openSetting(300);
        View map = setting.findViewById(R.id.mapView);
        LatLng before = (LatLng) field(circle(setting), "center");
        touch(map, 0.75f);
        LatLng after = (LatLng) field(circle(setting), "center");
        // a quarter of the map's width east of the centre, at zoom 17: 360 degrees span 256 * 2^17 px
        assertEquals(before.longitude + map.getWidth() / 4.0 * 360 / (256 * Math.pow(2, 17)), after.longitude, 1e-5);
        assertEquals(before.latitude, after.latitude, 1e-5);
        assertEquals(300, field(circle(setting), "radius"));
    }

    @Test
    public void locatingMovesTheFenceAndKeepsTheRadiusShown() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2400);
        here.setLongitude(121.5000);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        FenceSettingActivity setting = openSetting(250);
        LatLng before = (LatLng) field(circle(setting), "center");
        setting.findViewById(R.id.locateImageView).performClick();
        host.waitFor(() -> !before.equals(field(circle(setting), "center")), 5000);
        assertEquals("250", text(setting, R.id.tv_area));
        assertEquals(250, field(circle(setting), "radius"));
    }

    @Test
    public void aDangerFenceIsDrawnInTheDangerColour() {
        AddOrAlterFenceActivity add = (AddOrAlterFenceActivity) host.launch(new Intent(AppHost.app(), AddOrAlterFenceActivity.class));
        TestAccount.type(add, R.id.fenceNameET, "River");
        add.findViewById(R.id.danger).performClick();
        add.findViewById(R.id.fenceAreaSettingLayout).performClick();
        FenceSettingActivity setting = host.waitForTop(FenceSettingActivity.class, 5000);
        touch(setting.findViewById(R.id.mapView), 0.5f);
        assertEquals(0x33FF294F, field(circle(setting), "fillColor"));
    }

    @Test
    public void savingNeedsThePlaceName() {
        FenceSettingActivity setting = openSetting(300);
        TestAccount.type(setting, R.id.searchEditText, "");
        setting.findViewById(R.id.rightActionTv).performClick();
        assertEquals("Tap the map to place the fence", ShadowToast.getTextOfLatestToast());
        assertSame(setting, host.top());
    }

    /** The fence screen as the fence editor opens it for a saved fence. */
    private FenceSettingActivity openSetting(int radius) {
        FenceDotBean centre = new FenceDotBean();
        centre.setLat(31.2304);
        centre.setLng(121.4737);
        DotsFenceInfoBean fence = new DotsFenceInfoBean();
        fence.setFenceId("1");
        fence.setFenceName("Park");
        fence.setFenceLocation("People's Park");
        fence.setCircleCentre(centre);
        fence.setCircleRadius(radius);
        Intent intent = new Intent(AppHost.app(), FenceSettingActivity.class)
                .putExtra(FenceSettingActivity.extraFenceCategory, 0)
                .putExtra(FenceSettingActivity.extraDotsFenceInfo, fence);
        FenceSettingActivity setting = (FenceSettingActivity) host.launch(intent);
        host.waitFor(() -> true, 100);
        return setting;
    }

    /** A user's pause between two taps (the app drops a second tap within 300 ms). */
    private static void pause() {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private void touch(View v, float atWidth) {
        long now = SystemClock.uptimeMillis();
        float x = Math.min(v.getWidth() - 1, v.getWidth() * atWidth), y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.waitFor(() -> true, 100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The one circle the map stand-in holds. */
    private static Object circle(Activity a) {
        List<Object> circles = new ArrayList<>();
        for (Object o : (List<?>) field(field(a.findViewById(R.id.mapView), "map"), "overlays")) {
            if (o.getClass().getSimpleName().equals("Circle")) circles.add(o);
        }
        assertEquals(1, circles.size());
        return circles.get(0);
    }

    private static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }
}
