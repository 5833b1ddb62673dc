/*
 * Turns a date picked in the dialog into a birthday update, and only when dateDialogShown is set.
 * A date after now is rejected with a toast. Otherwise the date is formatted as yyyy.MM.dd and
 * sent, unless it equals the stored birthday. The flag is cleared only when neither early return
 * is taken.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final BabyDetailActivity activity;

    BirthdayDateSetListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        if (activity.dateDialogShown) {
            Calendar calendar = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's. The time of day stays at the
            // current clock, so a pick of today does not count as after the later new Date().
            calendar.set(year, month, dayOfMonth);
            Date date = calendar.getTime();
            if (date.after(new Date())) {
                // 生日应不大于当前时间
                ToastUtils2.showShortToastRes(R.string.time_not_correct);
                // Returning here, and at the equality check below, skips the reset at the end, so
                // dateDialogShown stays true.
                return;
            }
            // The pattern pads month and day to two digits, so the result is compared as a string
            // against the stored birthday.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String mBirthDay = sdf.format(date);
            Logger.d(BabyDetailActivity.TAG, "mBirthDay:" + mBirthDay);
            if (mBirthDay.equals(activity.babyDetail.getBrithday())) {
                return;
            }
            BabyDetailActivity.callUpdateChildData(activity, "brithday", mBirthDay, true);
        }
        activity.dateDialogShown = false;
    }
}
