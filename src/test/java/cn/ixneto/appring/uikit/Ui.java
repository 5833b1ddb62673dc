package cn.ixneto.appring.uikit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.testsupport.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What a user's finger does on the uikit views, and where the app keeps them. */
final class Ui {
    private Ui() {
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
