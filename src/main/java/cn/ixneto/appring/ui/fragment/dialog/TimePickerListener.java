/*
 * Default time-set handler for TimePickerDialogFragment: it logs the chosen hour and minute under
 * the fragment's tag and changes nothing else.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import cn.ixneto.appring.common.log.Logger;

class TimePickerListener implements TimePickerDialog.OnTimeSetListener{
    final TimePickerDialogFragment fragment;

    TimePickerListener(TimePickerDialogFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // For example, choosing 7:05 logs "hourOfDay:7,minute:5".
        Logger.log( TimePickerDialogFragment.TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute  );
    }
}
