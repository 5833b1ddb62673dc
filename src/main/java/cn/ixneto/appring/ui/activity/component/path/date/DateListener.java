/*
 * Receives each newly chosen date; DateSubject can pass null here.
 */
package cn.ixneto.appring.ui.activity.component.path.date;

import java.util.Date;

public interface DateListener {
    void onDateChanged(Date date);
}
