package cn.ixneto.appring.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** LocationFragment's rules: the watch's battery and signal icons, and a locate the watch never answers. */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {
    @Rule
    public final AppHost host = new AppHost();
    private DispatchActivity main;

    @Before
    public void mainScreen() {
        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        host.waitFor(() -> LocationFragment.Companion.getInstance().isResumed(), 5000);
    }

    @Test
    public void batteryAndSignalIconsFollowTheWatchsReadings() {
        LocationFragment location = LocationFragment.Companion.getInstance();
        Object[][] battery = {
                {1, 0.0, R.drawable.ic_battery_0}, {1, 9.0, R.drawable.ic_battery_10}, {1, 10.0, R.drawable.ic_battery_20},
                {1, 19.0, R.drawable.ic_battery_20}, {1, 20.0, R.drawable.ic_battery_40}, {1, 39.0, R.drawable.ic_battery_40},
                {1, 40.0, R.drawable.ic_battery_60}, {1, 60.0, R.drawable.ic_battery_80}, {1, 79.0, R.drawable.ic_battery_80},
                {1, 80.0, R.drawable.ic_battery_100}, {1, 100.0, R.drawable.ic_battery_100},
                {0, 90.0, R.drawable.ic_battery_0}, {2, 90.0, R.drawable.ic_battery_0},
        };
        for (Object[] b : battery) {
            ChildTrackInfo info = reading((Integer) b[0], (Double) b[1], -80);
            location.refreshUi(info);
            assertSame(b[0] + "/" + b[1], icon(b[2]), ((ImageView) main.findViewById(R.id.iv_batter)).getDrawable().getConstantState());
        }
        Object[][] signal = {
                {1, -104, R.drawable.ic_signal_2}, {1, -103, R.drawable.ic_signal_3}, {1, -98, R.drawable.ic_signal_3},
                {1, -97, R.drawable.ic_signal_4}, {1, -90, R.drawable.ic_signal_4}, {1, -89, R.drawable.ic_signal_5},
                {1, -198, R.drawable.ic_signal_1}, {2, -80, R.drawable.ic_signal_1}, {0, -80, R.drawable.ic_signal_1},
        };
        for (Object[] s : signal) {
            location.refreshUi(reading((Integer) s[0], 50, (Integer) s[1]));
            assertSame(s[0] + "/" + s[1], icon(s[2]), ((ImageView) main.findViewById(R.id.iv_signal)).getDrawable().getConstantState());
        }
    }

    @Test
    public void locateTheWatchNeverAnswersGivesUpAfterAMinute() {
        View locate = main.findViewById(R.id.locateCurrentImageView);
        locate.performClick();
        assertTrue(main.findViewById(R.id.circleProgressBar).isShown());
        assertFalse(locate.isEnabled());

        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(main.findViewById(R.id.circleProgressBar).isShown());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.out_of_time), ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.circleProgressBar).isShown());
        assertTrue(locate.isEnabled());
    }

    private static ChildTrackInfo reading(int watchStatus, double battery, int signals) {
        ChildTrackInfo info = ChildTrackInfo.copy(DataManager.getInstance().getCurrentChildInfo());
        info.setWatchStatus(watchStatus);
        info.setBattery(battery);
        info.setSignals(signals);
        return info;
    }

    private Object icon(Object id) {
        return main.getDrawable((Integer) id).getConstantState();
    }
}
