/*
 * Callback that receives each newly set date, which may be null.
 */
package cn.ixneto.appring.ui.avtivity.component.path.datepicker;

import java.util.Date;

public interface DateListener {
    void onDateChanged(Date date);
}
