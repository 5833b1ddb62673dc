package cn.ixneto.appring.ui.custom.widget.spinnerwheel;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dragging the wheel: a row per item height, wrapping on a cyclic wheel (minutes), stopping at the ends otherwise. */
@RunWith(RobolectricTestRunner.class)
public class WheelVerticalViewTest {

    @Test
    public void cyclicWheelWrapsPastItsFirstItem() {
        List<String> changes = new ArrayList<>();
        WheelVerticalView minutes = wheel(new NumericWheelAdapter(AppHost.app(), 0, 59, "%02d"), changes);
        minutes.setCyclic(true);

        drag(minutes, 2.2f);
        assertEquals(58, minutes.getCurrentItem());
        assertEquals("[0>59, 59>58]", changes.toString());
        drag(minutes, -3.2f);
        assertEquals(1, minutes.getCurrentItem());
    }

    @Test
    public void plainWheelStopsAtItsEnds() {
        List<String> changes = new ArrayList<>();
        WheelVerticalView days = wheel(new NumericWheelAdapter(AppHost.app(), 0, 2), changes);

        drag(days, 1.2f);
        assertEquals(0, days.getCurrentItem());
        drag(days, -4.2f);
        assertEquals(2, days.getCurrentItem());
        assertEquals("[0>1, 1>2]", changes.toString());
    }

    private static WheelVerticalView wheel(NumericWheelAdapter adapter, List<String> changes) {
        WheelVerticalView wheel = new WheelVerticalView(AppHost.app());
        new FrameLayout(AppHost.app()).addView(wheel);
        wheel.setViewAdapter(adapter);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 250);
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        return wheel;
    }

    /** A finger moved down (rows > 0) or up by that many item heights (a fifth of the wheel). */
    private static void drag(View wheel, float rows) {
        float y = wheel.getHeight() / 2f, dy = rows * wheel.getHeight() / 5;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int s = 1; s <= 10; s++) wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy * s / 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
