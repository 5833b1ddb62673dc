/*
 * Grid tap handler that turns a position into a 1-based day for the fragment's dayListener, read
 * when the tap happens. Position 0 reports day 1.
 */
package cn.ixneto.appring.ui.fragment.baby;

import android.view.View;
import android.widget.AdapterView;

class WeekDayItemClickListener implements AdapterView.OnItemClickListener {
    final ClassScheduleFragment fragment;

    WeekDayItemClickListener(ClassScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.dayListener != null) {
            fragment.dayListener.onDaySelected(position + 1);
        }
    }
}
