package cn.ixneto.appring.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.k2.ui.settings.SchoolTimeActivity;
import cn.ixneto.appring.k2.ui.settings.SchoolTimeListActivity;
import cn.ixneto.appring.k2.ui.stepsCount.StepsCountActivity;
import cn.ixneto.appring.tasks.ui.dailyTask.AddNotifyActivity;
import cn.ixneto.appring.tasks.ui.dailyTask.BirthdayActivity;
import cn.ixneto.appring.tasks.ui.dailyTask.DailyTaskListActivity;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.baby.SchoolTimeActivityTest;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Choosing a value: the calendar popup, the wheel, the time picker dialog and the list dialog, on the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void pickingADayOnTheCalendarShowsThatDaysSteps() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        Activity steps = TestAccount.openFunction(host, main, "Step count", StepsCountActivity.class);
        steps.findViewById(R.id.chosenDayTv).performClick();
        host.waitFor(() -> true, 0);
        PopupWindow popup = Shadows.shadowOf(AppHost.app()).getLatestPopupWindow();
        ViewGroup calendar = popup.getContentView().findViewById(R.id.calendarView);

        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 1);
        View month = calendar.getChildAt(1);
        int cell = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 14;
        Ui.tap(month, (cell % 7 + 0.5f) * month.getWidth() / 7, (cell / 7 + 0.5f) * month.getHeight() / 6);

        host.waitFor(() -> !popup.isShowing(), 3000);
        day.set(Calendar.DAY_OF_MONTH, 15);
        assertEquals("Date: " + new SimpleDateFormat("EEE MM/dd").format(day.getTime()), ((TextView) steps.findViewById(R.id.chosenDayTv)).getText().toString());
    }

    @Test
    public void draggingTheWheelChoosesTheNextDay() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openFunction(host, main, "Reminders", DailyTaskListActivity.class).findViewById(R.id.rightActionTv).performClick();
        host.waitForTop(AddNotifyActivity.class, 5000).findViewById(R.id.btn_birthday).performClick();
        BirthdayActivity birthday = host.waitForTop(BirthdayActivity.class, 5000);
        String[] days = birthday.getResources().getStringArray(R.array.birthday_notify_days);
        TextView chosen = birthday.findViewById(R.id.tv_notify_day);
        assertEquals(days[1], chosen.getText().toString());

        View wheel = birthday.findViewById(R.id.date_wheel);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        Ui.drag(wheel, x, y, x, y - wheel.getHeight() / 5f);
        assertEquals(days[2], chosen.getText().toString());
    }

    @Test
    public void classTimeTakesTheTimesPickedInTheTimeDialog() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openFunction(host, main, "Class time", SchoolTimeListActivity.class);
        host.waitForTop(SchoolTimeListActivity.class, 5000).findViewById(R.id.rightActionTv).performClick();
        SchoolTimeActivity schoolTime = host.waitForTop(SchoolTimeActivity.class, 5000);

        SchoolTimeActivityTest.pickTime(host, schoolTime.findViewById(R.id.startBtn), 8, 0);
        SchoolTimeActivityTest.pickTime(host, schoolTime.findViewById(R.id.endBtn), 9, 30);
        schoolTime.getActionBar().getCustomView().findViewById(R.id.rightActionTv).performClick();

        host.waitForTop(SchoolTimeListActivity.class, 5000);
        String stored = AppHost.standin("/Service/ChildScheduleService.asmx/GetChildrenScheduleList", "{\"SessionKey\":\""
                + DataManager.getInstance().getLoginResponse().getSessionKey() + "\",\"childId\":" + DataManager.getInstance().getCurrentChildInfo().getChildId() + "}");
        assertTrue(stored, stored.contains("\"StartTime\":\"08:00\"") && stored.contains("\"EndTime\":\"09:30\""));
    }

    @Test
    public void deletingTheFirstClassTimeThenTheLastLeavesTheMiddleOne() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        String child = "{\"SessionKey\":\"" + DataManager.getInstance().getLoginResponse().getSessionKey() + "\",\"childId\":" + DataManager.getInstance().getCurrentChildInfo().getChildId();
        for (String start : new String[] {"08:00", "10:00", "14:00"}) {
            AppHost.standin("/Service/ChildScheduleService.asmx/AddChildSchedule", child + ",\"startTime\":\"" + start + "\",\"endTime\":\"" + start.replace(":00", ":45") + "\",\"weekDay\":\"{\\\"1\\\":1}\",\"validFlag\":true}");
        }
        SchoolTimeListActivity times = TestAccount.openFunction(host, main, "Class time", SchoolTimeListActivity.class);
        RecyclerView rows = times.findViewById(R.id.time_list);
        host.waitFor(() -> rows.getChildCount() == 3, 5000);

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        host.waitFor(() -> rows.getChildCount() == 2 && !rows.getItemAnimator().isRunning() && AppHost.volleyIdle(), 5000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        host.waitFor(() -> rows.getChildCount() == 1 && AppHost.volleyIdle(), 5000);

        String stored = AppHost.standin("/Service/ChildScheduleService.asmx/GetChildrenScheduleList", child + "}");
        assertTrue(stored, stored.contains("\"StartTime\":\"10:00\"") && !stored.contains("08:00") && !stored.contains("14:00"));
    }

    @Test
    public void genderPickedFromTheListDialogIsSaved() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openMine(host, main, R.id.lyt_baby);
        BabyDetailActivity detail = host.waitForTop(BabyDetailActivity.class, 5000);
        ListView rows = detail.findViewById(R.id.babyInfoListView);
        host.waitFor(() -> AppHost.shows(detail, "Boy"), 5000);

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        host.waitFor(() -> Ui.lastAlert() != null && Ui.lastAlert().isShowing(), 3000);
        ListView choices = ((AlertDialog) Ui.lastAlert()).getListView();
        assertEquals("Girl", choices.getAdapter().getItem(1).toString());
        choices.performItemClick(choices.getChildAt(1), 1, 1);

        host.waitFor(() -> AppHost.shows(detail, "Girl"), 5000);
    }

    @Test
    public void listDialogOpenWhenTheScreenTurnsLeavesInsteadOfCrashing() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ListDialogFragment.newInstance(new ListDialogBean("Gender", new String[] {"Boy", "Girl"}), value -> { })
                .show(screen.get().getSupportFragmentManager(), "list");
        ShadowLooper.idleMainLooper();

        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
