package cn.ixneto.appring.tasks;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.ui.flower.FinishedTaskActivity;
import cn.ixneto.appring.k2.ui.flower.FinishedTaskListActivity;
import cn.ixneto.appring.k2.ui.flower.FlowerAddTaskActivity;
import cn.ixneto.appring.k2.ui.flower.FlowerListActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.tasks.ui.dailyTask.AddNotifyActivity;
import cn.ixneto.appring.tasks.ui.dailyTask.BirthdayActivity;
import cn.ixneto.appring.tasks.ui.dailyTask.CustomNotifyActivity;
import cn.ixneto.appring.tasks.ui.dailyTask.DailyTaskMonthActivity;
import cn.ixneto.appring.tasks.ui.dailyTask.DailyTaskListActivity;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.AbstractWheel;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The tasks part's jobs from the Functions tab: reminders (custom, wake-up, birthday) and red-flower tasks. */
@RunWith(RobolectricTestRunner.class)
public class TasksJobsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void customReminderIsAddedEditedAndDeleted() {
        DailyTaskListActivity list = openFunction(newAccount(), R.string.events_reminder, DailyTaskListActivity.class);
        CustomNotifyActivity custom = (CustomNotifyActivity) addReminder(list, R.id.btn_add);
        TestAccount.type(custom, R.id.edit_title, "Piano lesson");
        custom.findViewById(R.id.lyt_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) picker.findViewById(R.id.lyt_date_picker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.lyt_time_picker)).setHour(16);
        ((TimePicker) picker.findViewById(R.id.lyt_time_picker)).setMinute(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> !picker.isShowing(), 2000);
        saveAndReturn(custom, list);

        list.findViewById(R.id.btn_month).performClick();
        DailyTaskMonthActivity month = host.waitForTop(DailyTaskMonthActivity.class, 5000);
        ViewGroup calendar = month.findViewById(R.id.calendarView);
        if (tomorrow.get(Calendar.DAY_OF_MONTH) == 1) ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
        View days = calendar.getChildAt(1);
        host.waitFor(() -> days.getWidth() > 0, 5000);
        Calendar first = (Calendar) tomorrow.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + tomorrow.get(Calendar.DAY_OF_MONTH) - 1;
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * days.getWidth() / 7, (cell / 7 + 0.5f) * days.getHeight() / 6, 0));
        month.findViewById(R.id.btn_week).performClick();
        host.waitFor(() -> host.top() == list && shows(list, "Piano lesson") && shows(list, "16:05"), 5000);

        tapTask(list, 0);
        custom = host.waitForTop(CustomNotifyActivity.class, 5000);
        TestAccount.type(custom, R.id.edit_title, "Swimming");
        custom.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == list && shows(list, "Swimming") && shows(list, "16:05") && !shows(list, "Piano lesson"), 5000);

        tapTask(list, 0);
        host.waitForTop(CustomNotifyActivity.class, 5000).findViewById(R.id.btn_dele).performClick();
        host.waitFor(() -> host.top() == list && ((AdapterView<?>) list.findViewById(R.id.task_list)).getCount() == 0, 5000);
    }

    @Test
    public void weekdayWakeUpReminderShowsOnSchoolDaysOnly() {
        DailyTaskListActivity list = openFunction(newAccount(), R.string.events_reminder, DailyTaskListActivity.class);
        Activity wakeUp = addReminder(list, R.id.btn_wake_up);
        ((TimePicker) wakeUp.findViewById(R.id.time_picker)).setHour(7);
        ((TimePicker) wakeUp.findViewById(R.id.time_picker)).setMinute(30);
        for (int day : new int[] {R.id.cv_mon, R.id.cv_tue, R.id.cv_wen, R.id.cv_thur, R.id.cv_frid}) ((CheckBox) wakeUp.findViewById(day)).setChecked(true);
        saveAndReturn(wakeUp, list);

        tapDay(list, 7); // next Monday
        host.waitFor(() -> shows(list, list.getString(R.string.wake_up_content)) && shows(list, "7:30"), 5000);
        tapDay(list, 12); // next Saturday
        host.waitFor(() -> ((AdapterView<?>) list.findViewById(R.id.task_list)).getCount() == 0, 5000);
    }

    @Test
    public void birthdayReminderShowsTheDayBefore() {
        DispatchActivity main = newAccount();
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -8);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        TestAccount.openMine(host, main, R.id.lyt_baby);
        BabyDetailActivity detail = host.waitForTop(BabyDetailActivity.class, 5000);
        ListView rows = detail.findViewById(R.id.babyInfoListView);
        host.waitFor(() -> rows.getChildCount() > 3, 5000);
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> shows(detail, DateUtils.formatCalendar(birthday, "yyyy.MM.dd")), 10000);
        detail.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == main, 5000);

        DailyTaskListActivity list = openFunction(main, R.string.events_reminder, DailyTaskListActivity.class);
        Activity reminder = addReminder(list, R.id.btn_birthday);
        ((AbstractWheel) reminder.findViewById(R.id.meridiem_wheel)).setCurrentItem(1);
        ((AbstractWheel) reminder.findViewById(R.id.hour_wheel)).setCurrentItem(11);
        ((AbstractWheel) reminder.findViewById(R.id.minute_wheel)).setCurrentItem(0); // a move even when it is 12:30 now
        ((AbstractWheel) reminder.findViewById(R.id.minute_wheel)).setCurrentItem(30);
        assertTrue(shows(reminder, "1 day before") && shows(reminder, "PM 12:30"));
        saveAndReturn(reminder, list);
        host.waitFor(() -> shows(list, list.getString(R.string.happy_birthday)) && shows(list, "12:30"), 5000);

        Object saved = ((AdapterView<?>) list.findViewById(R.id.task_list)).getItemAtPosition(0);
        tapTask(list, 0);
        host.waitForTop(BirthdayActivity.class, 5000).findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == list && ((AdapterView<?>) list.findViewById(R.id.task_list)).getItemAtPosition(0) != saved, 5000);
        assertTrue(shows(list, "12:30"));
    }

    @Test
    public void leavingTheRemindersWhileTheyLoadDoesNotCrash() throws Exception {
        assertEquals(Collections.emptyList(), leaveRemindersWhileTheirWorkWaits(newAccount()));
    }

    @Test
    public void remindersSyncedWhileTheUserLeavesAreKept() throws Exception {
        DispatchActivity main = newAccount();
        // another phone of the family adds a reminder for today
        AppHost.standin("/Service/CalendarService.asmx/AddRemind", new JSONObject()
                .put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey())
                .put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId()).put("remindContent", "Dentist")
                .put("type", AddNotifyActivity.TYPE_CUSTOM).put("remindDate", DateUtils.formatNow("yyyyMMdd"))
                .put("weekDay", "{\"1\":\"0\",\"2\":\"0\",\"3\":\"0\",\"4\":\"0\",\"5\":\"0\",\"6\":\"0\",\"7\":\"0\"}")
                .put("remindTime", "16:05").put("advanceDay", 0).put("colour", 0).toString());
        assertEquals(Collections.emptyList(), leaveRemindersWhileTheirWorkWaits(main));
        DailyTaskListActivity list = openFunction(main, R.string.events_reminder, DailyTaskListActivity.class);
        host.waitFor(() -> shows(list, "Dentist"), 5000);
    }

    @Test
    public void flowerTaskTappedToItsTotalIsFinishedAndShared() {
        FlowerListActivity flowers = openFunction(newAccount(), R.string.flower_task, FlowerListActivity.class);
        host.waitFor(() -> shows(flowers, flowers.getString(R.string.no_task)), 5000);
        flowers.findViewById(R.id.rightActionTv).performClick();
        FlowerAddTaskActivity add = host.waitForTop(FlowerAddTaskActivity.class, 5000);
        TestAccount.type(add, R.id.et_task_name, "Tidy the room");
        TestAccount.type(add, R.id.et_award, "Trip to the zoo");
        add.findViewById(R.id.btn_add).performClick();
        add.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == flowers && shows(flowers, "Tidy the room") && shows(flowers, "Trip to the zoo"), 5000);

        AdapterView<?> grid = flowers.findViewById(R.id.gv_flower);
        assertTrue(grid.getCount() == 2);
        Object twoLeft = grid.getAdapter();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        host.waitFor(() -> grid.getAdapter() != twoLeft, 5000);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        host.waitFor(() -> dialogShown(flowers, "FlowerListActivity"), 5000);
        ((DialogFragment) flowers.getSupportFragmentManager().findFragmentByTag("FlowerListActivity")).getView().findViewById(R.id.btn_have_read).performClick();
        host.waitFor(() -> !shows(flowers, "Tidy the room") && shows(flowers, flowers.getString(R.string.no_task)), 5000);

        flowers.findViewById(R.id.btn_finished_tasks).performClick();
        FinishedTaskListActivity finished = host.waitForTop(FinishedTaskListActivity.class, 5000);
        host.waitFor(() -> shows(finished, "Tidy the room") && shows(finished, DateUtils.formatNow("yy/MM/dd")), 5000);
        ListView tasks = finished.findViewById(R.id.finished_tasks);
        tasks.performItemClick(tasks.getChildAt(0), 0, 0);
        FinishedTaskActivity task = host.waitForTop(FinishedTaskActivity.class, 5000);
        assertTrue(shows(task, "Tidy the room"));
        task.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> dialogShown(task, "FinishedTaskActivity"), 5000);
    }

    private DispatchActivity newAccount() {
        return TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
    }

    /** Taps a row of the Functions tab by its title, as a user scrolls to it and taps. */
    private <T extends Activity> T openFunction(DispatchActivity main, int title, Class<T> screen) {
        return TestAccount.openFunction(host, main, main.getString(title), screen);
    }

    /**
     * Opens the reminders and leaves them once the server's list has come in, while an earlier background task still
     * holds their load or save back; returns what crashed off the main thread by the time that work is done.
     */
    private List<Throwable> leaveRemindersWhileTheirWorkWaits(DispatchActivity main) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        List<String> answered = new CopyOnWriteArrayList<>();
        VolleyManager.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered.add(r.getUrl()));
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        CountDownLatch earlier = new CountDownLatch(1);
        try {
            AsyncTask.execute(() -> {
                try {
                    earlier.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            DailyTaskListActivity list = openFunction(main, R.string.events_reminder, DailyTaskListActivity.class);
            host.waitFor(() -> answered.stream().anyMatch(url -> url.endsWith("/GetEventRemindList")), 5000);
            list.findViewById(R.id.ic_back).performClick();
            host.waitFor(() -> host.top() == main, 5000);
            earlier.countDown();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            long settled = System.currentTimeMillis() + 1000;
            host.waitFor(() -> System.currentTimeMillis() > settled, 5000);
        } finally {
            earlier.countDown();
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
        return crashes;
    }

    /** The list's "Add", then the kind of reminder on AddNotifyActivity. */
    private Activity addReminder(DailyTaskListActivity list, int kind) {
        list.findViewById(R.id.rightActionTv).performClick();
        host.waitForTop(AddNotifyActivity.class, 5000).findViewById(kind).performClick();
        host.waitFor(() -> !(host.top() instanceof AddNotifyActivity), 5000);
        return host.top();
    }

    /** Save on the reminder screen, then back from AddNotifyActivity to the list. */
    private void saveAndReturn(Activity reminder, DailyTaskListActivity list) {
        assertTrue(reminder.findViewById(R.id.rightActionTv).isShown());
        reminder.findViewById(R.id.rightActionTv).performClick();
        host.waitForTop(AddNotifyActivity.class, 5000).findViewById(R.id.leftActionImageView).performClick();
        host.waitFor(() -> host.top() == list, 5000);
    }

    private void tapDay(DailyTaskListActivity list, int position) {
        RecyclerView days = list.findViewById(R.id.day_list);
        days.scrollToPosition(position);
        host.waitFor(() -> days.findViewHolderForAdapterPosition(position) != null, 5000);
        days.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapTask(DailyTaskListActivity list, int position) {
        AdapterView<?> tasks = list.findViewById(R.id.task_list);
        tasks.performItemClick(tasks.getAdapter().getView(position, null, tasks), position, position);
    }

    private static boolean dialogShown(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }
}
