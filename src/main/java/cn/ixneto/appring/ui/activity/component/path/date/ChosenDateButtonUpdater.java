/*
 * Enables a button only when the chosen date falls on a calendar day before today, reacting to
 * date changes as a DateListener. Each call to onDateChanged works out the state again from the
 * given date and the current clock, so nothing from earlier calls is kept.
 */
package cn.ixneto.appring.ui.activity.component.path.date;

import android.widget.Button;

import cn.ixneto.appring.common.log.Logger;

import java.util.Calendar;
import java.util.Date;

public class ChosenDateButtonUpdater implements DateListener {

    private static final String TAG = "a";
    private static final int MAX_COUNT = 100;
    private Button button;

    public ChosenDateButtonUpdater(Button button) {
        this.button = button;
    }

    /**
     * 判断是否为同一天
     */
    private boolean isSameDay(Date chosenDate) {
        // Both calendars use the default time zone, and only year, month and day of month are
        // compared, so the time of day is ignored. For example, 00:01 today matches, but 23:59
        // yesterday does not.
        Calendar chosenCalendar = Calendar.getInstance();
        chosenCalendar.setTime(chosenDate);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        return (chosenCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR))
                && (chosenCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH))
                && (chosenCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateChanged(Date date) {

        if (date == null) {
            button.setEnabled(false);
            return;
        }
        Logger.debug(TAG,
                "chosenDate.getTime()=" + date.getTime() + ",System.currentTimeMillis()=" + System.currentTimeMillis());
        // The future check comes first, so any instant after now disables the button. The same-day
        // check then covers earlier times today. A null date disables the button.
        if(date.getTime() > System.currentTimeMillis()) {
            button.setEnabled(false);
        }
        else if(isSameDay(date)) {
            button.setEnabled(false);
        }
        else {
           // Reached only for instants before the start of today, such as yesterday at noon.
           button.setEnabled(true);
        }
    }
}
