package cn.ixneto.appring.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.store.DailyTaskStore;
import cn.ixneto.appring.k2.utils.DateUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reminder store the daily task list syncs into: kept per user and child, upserts/deletes by operation, dated and weekly tasks placed on the 14-day strip. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskDaoTest {
    private static final String NO_DAYS = "{\"1\":\"0\",\"2\":\"0\",\"3\":\"0\",\"4\":\"0\",\"5\":\"0\",\"6\":\"0\",\"7\":\"0\"}";
    private static final String MONDAYS = "{\"1\":\"1\",\"2\":\"0\",\"3\":\"0\",\"4\":\"0\",\"5\":\"0\",\"6\":\"0\",\"7\":\"0\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] week = DateUtils.getWeekDates("yyyyMMdd");

    @Test
    public void tasksAreKeptPerUserAndChild() {
        // DailyTaskListActivity passes (userId, childId)
        new DailyTaskDao(context, 1, 7).saveTasks(Arrays.asList(task("a", 0, week[2], NO_DAYS, 0, "Piano")));
        assertEquals(1, new DailyTaskDao(context, 1, 7).createTasksByDate().get(week[2]).size());
        assertEquals(0, new DailyTaskDao(context, 1, 8).createTasksByDate().get(week[2]).size());
        assertEquals(0, new DailyTaskDao(context, 2, 7).createTasksByDate().get(week[2]).size());
    }

    @Test
    public void operationsAddUpdateAndDeleteById() {
        DailyTaskDao dao = new DailyTaskDao(context, 1, 7);
        dao.saveTasks(Arrays.asList(task("a", 0, week[2], NO_DAYS, 0, "Piano"), task("a", 0, week[2], NO_DAYS, 1, "Swimming")));
        List<TaskDateBean> day = dao.createTasksByDate().get(week[2]);
        assertEquals(1, day.size());
        assertEquals("Swimming", day.get(0).getRemindContent());
        dao.saveTasks(Arrays.asList(task("a", 0, week[2], NO_DAYS, 2, "Swimming")));
        assertEquals(0, dao.createTasksByDate().get(week[2]).size());
    }

    @Test
    public void weeklyTasksRepeatOnTheirWeekdaysAndBirthdaysNever() {
        DailyTaskDao dao = new DailyTaskDao(context, 1, 7);
        dao.saveTasks(Arrays.asList(task("w", 1, "", MONDAYS, 0, ""), task("b", 3, "", MONDAYS, 0, ""), task("d", 0, week[3], NO_DAYS, 0, "Dentist")));
        Map<String, List<TaskDateBean>> byDate = dao.createTasksByDate();
        for (int i = 0; i < 14; i++) {
            int expected = (i % 7 == 0 ? 1 : 0) + (i == 3 ? 1 : 0);
            assertEquals(week[i], expected, byDate.get(week[i]).size());
        }
        assertEquals("w", byDate.get(week[7]).get(0).getId());
        assertEquals("b", dao.getTaskDates().get(0).getId());
    }

    @Test
    public void aWeekDayMarkedWithTheNumberOneRepeatsOnThatDay() {
        String mondaysAsNumber = MONDAYS.replace("\"1\":\"1\"", "\"1\":1");
        DailyTaskDao dao = new DailyTaskDao(context, 1, 7);
        dao.saveTasks(Arrays.asList(task("n", 1, "", mondaysAsNumber, 0, "")));
        assertEquals(1, dao.createTasksByDate().get(week[0]).size());
    }

    @Test
    public void theStoresWeekDayMarkedWithTheNumberOneRepeatsOnThatDay() {
        String mondaysAsNumber = MONDAYS.replace("\"1\":\"1\"", "\"1\":1");
        DailyTaskStore store = new DailyTaskStore(context, 6, 7);
        store.saveTasks(Arrays.asList(task("n", 1, "", mondaysAsNumber, 0, "")));
        assertEquals(1, store.mergeGroups().get(week[0]).size());
    }

    private static TaskDateBean task(String id, int type, String date, String weekDay, int operation, String content) {
        TaskDateBean t = new TaskDateBean();
        t.setId(id);
        t.setType(type);
        t.setRemindDate(date);
        t.setWeekDay(weekDay);
        t.setRemindTime("7:30");
        t.setRemindContent(content);
        t.setOperationType(operation);
        return t;
    }
}
