package cn.ixneto.appring.k2.entity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The day's reminders are listed by clock time; hours are stored unpadded ("9:05"). */
public class TaskDateBeanTest {

    @Test
    public void remindersSortByClockTimeNotText() {
        List<TaskDateBean> day = new ArrayList<>();
        for (String time : new String[] {"16:05", "9:05", "12:00", "7:30"}) {
            TaskDateBean t = new TaskDateBean();
            t.setRemindTime(time);
            day.add(t);
        }
        Collections.sort(day);
        StringBuilder order = new StringBuilder();
        for (TaskDateBean t : day) order.append(t.getRemindTime()).append(' ');
        assertEquals("7:30 9:05 12:00 16:05 ", order.toString());
    }
}
