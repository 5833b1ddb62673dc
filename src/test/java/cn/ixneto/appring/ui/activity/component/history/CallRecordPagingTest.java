package cn.ixneto.appring.ui.activity.component.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.custom.widget.CustomListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Call records come 20 a page; scrolling to the end loads the next page until a short one, then says all are loaded. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordPagingTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void twentyOneCallsComeInTwoPages() {
        CallRecordActivity calls = openCalls(21);
        ListView list = calls.findViewById(R.id.customListView);

        flingToTheEnd(list);
        host.waitFor(() -> calls.adapter.getCount() == 21, 5000);
        assertEquals(0, list.getFooterViewsCount());
        flingToTheEnd(list);
        host.waitFor(() -> "All call records are loaded".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(21, calls.adapter.getCount());
    }

    @Test
    public void anEmptyLastPageTakesTheFooterAway() {
        CallRecordActivity calls = openCalls(20);
        ListView list = calls.findViewById(R.id.customListView);

        flingToTheEnd(list);
        host.waitFor(() -> list.getFooterViewsCount() == 0, 5000);
        assertEquals(20, calls.adapter.getCount());
    }

    @Test
    public void aListWithRowsButNoHeightYetLaysOutWithoutCrashing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomListView list = new CustomListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"13800001000", "13800001001"}));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
    }

    /** Signs up, has the watch report that many calls, opens the call records and waits for the first page of 20 and its footer. */
    private CallRecordActivity openCalls(int count) {
        String imei = TestAccount.newImei();
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        long t = System.currentTimeMillis() / 1000;
        for (int i = 0; i < count; i++) {
            AppHost.standin("/Watch/calls", "{\"IMEI\":\"" + imei + "\",\"CallType\":2,\"ProneNum\":\"1380000" + (1000 + i) + "\",\"CallDuration\":1000,\"StartTime\":" + (t - i * 60) + "}");
        }
        CallRecordActivity calls = (CallRecordActivity) host.launch(new Intent(AppHost.app(), CallRecordActivity.class));
        host.waitFor(() -> calls.adapter.getCount() == 20, 5000);
        assertEquals(1, ((ListView) calls.findViewById(R.id.customListView)).getFooterViewsCount());
        return calls;
    }

    /** A finger drawn down the list a little (back up the rows), then up it until its last row shows. */
    private void flingToTheEnd(ListView list) {
        drag(list, 1);
        for (int n = 0; n < 20 && list.getLastVisiblePosition() < list.getCount() - 1; n++) drag(list, -1);
    }

    private void drag(ListView list, int direction) {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = direction < 0 ? list.getHeight() - 10f : 10f, step = direction * list.getHeight() / 12f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, from + 10 * step, 0));
        host.waitFor(() -> true, 50);
    }
}
