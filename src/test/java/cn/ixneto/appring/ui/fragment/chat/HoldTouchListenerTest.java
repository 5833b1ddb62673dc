package cn.ixneto.appring.ui.fragment.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hold-to-talk button of the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class HoldTouchListenerTest {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private int starts, sends;

    @After
    public void forget() {
        AppHost.newProcess();
    }

    @Test
    public void aPressWithinHalfASecondOfTheReleaseIsIgnored() {
        ChatInputFragment input = ChatInputFragment.newInstance(new ChatInputFragment.HoldActionListener() {
            public void onHoldStart() { starts++; }
            public void onHoldCancel() { }
            public void onHoldSend() { sends++; }
        });
        View hold = input.onCreateView(LayoutInflater.from(screen), null, null).findViewById(R.id.holdTv);

        press(hold, 10000, 11000);
        press(hold, 11200, 11300);
        assertEquals("1 started, 1 sent", starts + " started, " + sends + " sent");

        press(hold, 11600, 12000);
        assertEquals("2 started, 2 sent", starts + " started, " + sends + " sent");
    }

    private static void press(View hold, long down, long up) {
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0);
        hold.dispatchTouchEvent(e);
        e.recycle();
        e = MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0);
        hold.dispatchTouchEvent(e);
        e.recycle();
    }
}
