/*
 * Item-click handler for a day list that reports the tapped row to the fragment's dayListener as a
 * one-based day number.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;
import android.widget.AdapterView;

class ClassScheduleItemClickListener implements AdapterView.OnItemClickListener {
    final ClassScheduleFragment fragment;

    ClassScheduleItemClickListener(ClassScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener attached the tap is ignored; position 0 is reported as day 1 and
        // position 6 as day 7.
        if (fragment.dayListener != null)
            fragment.dayListener.onDaySelected(position + 1);
    }
}
