/*
 * Receives the time picked in the fragment's time picker and only logs the hour and minute;
 * nothing else uses the picked time.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import cn.ixneto.appring.common.log.Logger;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final TimePickerDialogFragment fragment;
    TimeSetListener(TimePickerDialogFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.log(TimePickerDialogFragment.TAG,"hourOfDay:"+hourOfDay+",minute:"+minute);

    }
}
