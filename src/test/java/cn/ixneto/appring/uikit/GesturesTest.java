package cn.ixneto.appring.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.left.FenceListActivity;
import cn.ixneto.appring.ui.activity.component.path.MDPathHistoryActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Gestures on the uikit views: a list row swiped left to delete, the map held down for the child's menu. */
@RunWith(RobolectricTestRunner.class)
public class GesturesTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void swipingAFenceRowLeftRevealsDeleteWhichRemovesTheFence() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        Fences.add("Park");
        Activity fences = TestAccount.openFunction(host, main, "Safe zones", FenceListActivity.class);
        host.waitFor(() -> AppHost.shows(fences, "Park"), 5000);
        ListView list = fences.findViewById(R.id.fenceListView);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        CompoundButton toggle = row.findViewById(R.id.pushMsgToggleBtn);
        float y = row.getHeight() / 2f;

        // the thumb starts on the row's right edge, over its on/off switch
        Ui.drag(list, list.getWidth() - 10, y, list.getWidth() / 3f, y);
        int deleteWidth = ((ViewGroup) row.getChildAt(1)).getChildAt(0).getWidth();
        assertTrue(deleteWidth > 0);
        assertEquals(deleteWidth, row.getScrollX());
        assertTrue(toggle.isChecked());

        Ui.tap(list, list.getWidth() - deleteWidth / 2f, y);
        host.waitFor(() -> !AppHost.shows(fences, "Park"), 5000);
        assertFalse(Fences.list().contains("Park"));
    }

    @Test
    public void holdingTheMapOpensTheChildsMenuWhosePathIconOpensTrackHistory() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        View map = main.findViewById(R.id.customMenuMapContainerView);
        host.waitFor(() -> map.isShown(), 5000);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        host.waitFor(() -> Shadows.shadowOf(AppHost.app()).getLatestPopupWindow() != null, 3000);
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        PopupWindow popup = Shadows.shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // the path icon, index 1 of 4, flies out by the small radius to the right and stays where the expansion leaves it
        ViewGroup menu = popup.getContentView().findViewById(R.id.customMenu);
        View path = menu.findViewById(R.id.pathImageView);
        host.waitFor(() -> path.getAnimation() != null && path.getAnimation().hasEnded(), 3000);
        float x = path.getLeft() + main.getResources().getDimension(R.dimen.small_radius) + path.getWidth() / 2f, y = path.getBottom() - path.getHeight() / 2f;
        Ui.tap(menu, x, y);
        host.waitForTop(MDPathHistoryActivity.class, 5000);
        assertFalse(popup.isShowing());
    }
}
