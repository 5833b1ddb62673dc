/*
 * Enables a button only when the chosen date falls on an earlier calendar day than now. A null
 * date, any future instant, or any time earlier today disables it. As a DateListener, it reacts to
 * each date it is given.
 */
package cn.ixneto.appring.ui.avtivity.component.path.datepicker;

import android.widget.Button;

import cn.ixneto.appring.common.log.Logger;

import java.util.Calendar;
import java.util.Date;

public class DateButtonEnabler implements DateListener {
    private static final String TAG = DateButtonEnabler.class.getSimpleName();
    private Button button;

    public DateButtonEnabler(Button button) {
        this.button = button;
    }

    @Override
    public void onDateChanged(Date chosenDate) {
        if (chosenDate == null) {
            button.setEnabled(false);
            return;
        }
        Logger.log(TAG, "chosenDate.getTime()=" + chosenDate.getTime()
                + ",System.currentTimeMillis()=" + System.currentTimeMillis());


        // The future check runs first. For example, yesterday 23:59 is past and not today, so the
        // button is enabled. Today 00:01 is past but on the same day, so it is disabled.
        if (chosenDate.getTime() > System.currentTimeMillis()) {
            button.setEnabled(false);
        }else if (isSameDay(chosenDate)){ //选择的是不是当前日期
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    /**
     * Compares year, month and day of month in the default time zone, so the time of day is
     * ignored.
     */
    private boolean isSameDay(Date date) {
        Calendar cal1 = Calendar.getInstance();

        final Calendar cal = Calendar.getInstance();
        cal1.setTime(date);
        cal.setTimeInMillis(System.currentTimeMillis());

        return cal1.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
    }

}
