/*
 * Shows a 24-hour TimePickerDialog that starts at the time held in a Calendar, which is the
 * current time when the fragment is built unless setTime changes it first. The default
 * TimePickerListener only logs the choice. Any listener passed to newInstance or setListener
 * replaces it.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment {
    static final String TAG = "TimePickerDialogFragment";
    private Calendar calendar = Calendar.getInstance();

    private TimePickerDialog.OnTimeSetListener listener = new TimePickerListener(this);

    /**
     * 实例化对象
     * @param listener 设置监听
     * @return 实例化的TimePickerDialogFragment
     */
    public static TimePickerDialogFragment newInstance(TimePickerDialog.OnTimeSetListener listener) {
        TimePickerDialogFragment timePickerDialogFragment = new TimePickerDialogFragment();
        timePickerDialogFragment.setListener(listener);
        return timePickerDialogFragment;
    }

    public void setListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Only hour and minute change. Call this before the dialog is created, because onCreateDialog
     * reads the calendar once.
     */
    public void setTime(int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), this.listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }
}
