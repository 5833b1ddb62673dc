package cn.ixneto.appring.tasks.ui.dailyTask;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.TaskDateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A stored reminder opened for editing (status 1, as TaskItemClickListener starts it) shows its own time, days and date. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {

    @Test
    public void birthdayWheelsShowStoredTimeOnTwelveHourClock() {
        // stored "H:mm" -> meridiem item, hour wheel label (items are 1..12), minute item
        String[][] cases = {{"0:05", "0", "12", "5"}, {"9:05", "0", "9", "5"}, {"12:30", "1", "12", "30"}, {"23:59", "1", "11", "59"}};
        for (String[] c : cases) {
            BirthdayActivity screen = Robolectric.buildActivity(BirthdayActivity.class, edit(task(3, "", "", c[0]))).setup().get();
            assertEquals(c[0], c[1], String.valueOf(screen.meridiemWheel.getCurrentItem()));
            assertEquals(c[0], c[2], String.valueOf(screen.hourWheel.getCurrentItem() + 1));
            assertEquals(c[0], c[3], String.valueOf(screen.minuteWheel.getCurrentItem()));
            assertEquals("1 day before", screen.notifyDayView.getText().toString());
        }
    }

    @Test
    public void wakeUpScreenShowsWeeklyDaysOrTheOneDate() {
        TaskDateBean schoolDays = task(1, "", "{\"1\":\"1\",\"2\":\"0\",\"3\":\"0\",\"4\":\"0\",\"5\":\"1\",\"6\":\"0\",\"7\":\"0\"}", "12:30");
        schoolDays.setLoop(1);
        WakeUpOrSleepTaskActivity weekly = Robolectric.buildActivity(WakeUpOrSleepTaskActivity.class, edit(schoolDays)).setup().get();
        assertEquals(12, (int) ((TimePicker) weekly.findViewById(R.id.time_picker)).getCurrentHour());
        assertEquals(true, ((CheckBox) weekly.findViewById(R.id.cv_mon)).isChecked());
        assertEquals(false, ((CheckBox) weekly.findViewById(R.id.cv_tue)).isChecked());
        assertEquals(true, ((CheckBox) weekly.findViewById(R.id.cv_frid)).isChecked());
        assertEquals(View.GONE, weekly.findViewById(R.id.date_picker).getVisibility());

        WakeUpOrSleepTaskActivity sleep = Robolectric.buildActivity(WakeUpOrSleepTaskActivity.class,
                edit(task(2, "20190506", "{\"1\":\"0\",\"2\":\"0\",\"3\":\"0\",\"4\":\"0\",\"5\":\"0\",\"6\":\"0\",\"7\":\"0\"}", "21:15"))).setup().get();
        DatePicker date = sleep.findViewById(R.id.date_picker);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals("2019-4-6", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
        assertEquals(21, (int) ((TimePicker) sleep.findViewById(R.id.time_picker)).getCurrentHour());
        assertEquals(sleep.getString(R.string.sleep_content), sleep.content);
    }

    private static Intent edit(TaskDateBean task) {
        return new Intent().putExtra("status", 1).putExtra("dateTask", task);
    }

    private static TaskDateBean task(int type, String date, String weekDay, String time) {
        TaskDateBean t = new TaskDateBean();
        t.setId("1");
        t.setType(type);
        t.setRemindDate(date);
        t.setWeekDay(weekDay);
        t.setRemindTime(time);
        t.setAdvanceDay(1);
        return t;
    }
}
