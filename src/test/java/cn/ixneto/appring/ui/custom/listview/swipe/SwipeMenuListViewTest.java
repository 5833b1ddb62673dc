package cn.ixneto.appring.ui.custom.listview.swipe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** When a row's menu opens: a mostly sideways swipe past half the menu; vertical drags and short swipes leave it shut. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    @Test
    public void onlyASidewaysSwipePastHalfTheMenuOpensItAndTouchingAnotherRowClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(menu -> {
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setBackground(new ColorDrawable(0xFFF93F25));
            delete.setWidth(100);
            menu.addMenuItem(delete);
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"Home", "School", "Park"}));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        View first = list.getChildAt(0), second = list.getChildAt(1);
        float y = first.getHeight() / 2f, x = list.getWidth() - 20;

        drag(list, x, y, x - 90, y + 120);
        assertEquals(0, first.getScrollX());
        drag(list, x, y, x - 40, y);
        assertEquals(0, first.getScrollX());
        drag(list, x, y, x - 80, y);
        assertEquals(100, first.getScrollX());

        drag(list, 20, second.getTop() + y, 20, second.getTop() + y);
        assertEquals(0, first.getScrollX());
    }

    @Test
    public void aRowOfOneViewTypeIsNotReusedForARowOfAnother() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(menu -> menu.addMenuItem(new SwipeMenuItem(activity)));
        int[] shift = {0};
        BaseAdapter headersAndRows = new BaseAdapter() {
            public int getCount() { return 4; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public int getViewTypeCount() { return 2; }
            public int getItemViewType(int position) { return (position + shift[0]) % 2; }
            public View getView(int position, View convertView, ViewGroup parent) {
                if (getItemViewType(position) == 0) {
                    TextView text = convertView == null ? new TextView(activity) : (TextView) convertView;
                    text.setText("Row " + position);
                    return text;
                }
                return convertView == null ? new FrameLayout(activity) : (FrameLayout) convertView;
            }
        };
        list.setAdapter(headersAndRows);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        shift[0] = 1;
        headersAndRows.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(FrameLayout.class, ((ViewGroup) list.getChildAt(0)).getChildAt(0).getClass());
        assertEquals(TextView.class, ((ViewGroup) list.getChildAt(1)).getChildAt(0).getClass());
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int s = 1; s <= 10; s++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * s / 10, y0 + (y1 - y0) * s / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
