/*
 * Holds one date and pushes it to every registered listener, in registration order, each time
 * setDate is called, including when the date is null.
 */
package cn.ixneto.appring.ui.avtivity.component.path.datepicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSubject {
    private Date date;
    private List<DateListener> listeners = new ArrayList<DateListener>();

    public DateSubject() {
    }

    public void setDate(Date date) {
        this.date = date;
        notifyListeners();
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * Requires a date to have been set, because a null date makes this throw.
     */
    public long getTimeMillis() {
        return this.date.getTime();
    }

    public void addListener(DateListener listener) {
        // Null listeners are skipped, and a listener added twice is notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        for (DateListener listener : listeners) {
            listener.onDateChanged(this.date);
        }
    }
}
