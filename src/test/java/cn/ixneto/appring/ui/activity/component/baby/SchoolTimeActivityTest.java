package cn.ixneto.appring.ui.activity.component.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** School hours of a K2 watch: in each half of the day the start comes before the end. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTimeActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void startMustComeBeforeEndInEachHalfOfTheDay() {
        TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        seedSchedule();
        SchoolTimeActivity classTime = (SchoolTimeActivity) host.launch(new Intent(AppHost.app(), SchoolTimeActivity.class)
                .putExtra(SchoolTimeActivity.validFlagExtraKey, true));
        TextView amStart = classTime.findViewById(R.id.morningStartBtn), pmEnd = classTime.findViewById(R.id.afterNoonEndBtn);
        host.waitFor(() -> "08:00".contentEquals(amStart.getText()), 10000);
        String refused = AppHost.app().getString(R.string.start_time_greater_then_end_time);
        pickTime(host, amStart, 11, 30);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        pickTime(host, pmEnd, 13, 0);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        pickTime(host, pmEnd, 17, 0);
        host.waitFor(() -> "17:00".contentEquals(pmEnd.getText()), 10000);
        assertTrue("08:00".contentEquals(amStart.getText()));
    }

    /** The school hours the family set on another phone: 08:00-11:30 and 13:30-16:30, Monday to Friday. */
    public static void seedSchedule() {
        DataManager d = DataManager.getInstance();
        AppHost.standin("/Service/V2/childrenservice.asmx/SetChildrenScheduleV2", "{\"userId\":" + d.getLoginResponse().getUserId() + ",\"childId\":"
                + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey() + "\",\"AMStartTime\":\"08:00\","
                + "\"AMEndTime\":\"11:30\",\"PMStartTime\":\"13:30\",\"PMEndTime\":\"16:30\",\"WeekDay\":\"{\\\"1\\\":1,\\\"2\\\":1,\\\"3\\\":1,\\\"4\\\":1,\\\"5\\\":1,\\\"6\\\":0,\\\"7\\\":0}\"}");
    }

    public static void pickTime(AppHost host, View button, int hour, int minute) {
        button.performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing(), 3000);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> !dialog.isShowing(), 3000);
    }
}
