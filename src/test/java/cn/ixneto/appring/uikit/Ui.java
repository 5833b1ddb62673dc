package cn.ixneto.appring.uikit;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.item.WatchItem;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.fragment.main.WatchFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What a user's finger does on the uikit views, and where the app keeps them. */
final class Ui {
    private Ui() {
    }

    /** Functions tab -> the entry with that title, scrolled into view and tapped; returns the screen it opens. */
    static Activity openFunction(AppHost host, DispatchActivity main, String title) {
        TestAccount.openTab(main, 2);
        host.waitFor(() -> main.findViewById(R.id.recyclerView) != null, 5000);
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        List<WatchItem> items = WatchFragment.Companion.getInstance().getMenuItems();
        int at = 0;
        while (!title.equals(items.get(at).getContent())) at++;
        menu.scrollToPosition(at);
        int position = at;
        host.waitFor(() -> menu.findViewHolderForAdapterPosition(position) != null, 5000);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.waitFor(() -> host.top() != main, 5000);
        return host.top();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int s = 1; s <= 10; s++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * s / 10, y0 + (y1 - y0) * s / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean shows(View root, String text) {
        for (String t : AppHost.texts(root)) if (t.contains(text)) return true;
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** The progress dialogs shown since the first `from` dialogs of the test. */
    static List<Dialog> progressSince(int from) {
        List<Dialog> out = new ArrayList<>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = from; i < all.size(); i++) if (all.get(i) instanceof ProgressDialog) out.add(all.get(i));
        return out;
    }

    /** The last dialog shown that is not a progress dialog, or null. */
    static Dialog lastAlert() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) if (!(all.get(i) instanceof ProgressDialog)) return all.get(i);
        return null;
    }
}
