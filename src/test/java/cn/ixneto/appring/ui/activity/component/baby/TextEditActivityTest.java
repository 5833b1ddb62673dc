package cn.ixneto.appring.ui.activity.component.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The child's detail editor, opened with the extras BabyDetailActivity passes for each row. */
@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void nicknameIsTwoToTenWideWithChineseCountingTwo() {
        TextEditActivity edit = open(0, TextEditActivity.inputType.string, 2, 10, "Nickname error");
        assertRefused(edit, "A", "Nickname error");
        assertRefused(edit, "李小龙李小龙", "Nickname error");
        assertAccepted(edit, " 李小龙李小 ", "李小龙李小");
    }

    @Test
    public void heightIsANumberWithinItsRange() {
        TextEditActivity edit = open(1, TextEditActivity.inputType.number, 10, 180, "Height error");
        assertRefused(edit, ".", AppHost.app().getString(R.string.input_must_number));
        assertRefused(edit, "", "Height error");
        assertRefused(edit, "180.5", "Height error");
        assertAccepted(edit, "120.5", "120.5");
    }

    @Test
    public void weightWithASecondPointIsRefused() {
        TextEditActivity edit = open(2, TextEditActivity.inputType.number, 1, 200, "Weight error");
        assertRefused(edit, "25..5", "Weight error");
        assertAccepted(edit, "25.5", "25.5");
    }

    @Test
    public void watchNumberIsThreeToElevenWholeDigits() {
        TextEditActivity edit = open(6, TextEditActivity.inputType.numStr, 3, 11, "Phone error");
        assertRefused(edit, "138.1", AppHost.app().getString(R.string.input_must_number));
        assertRefused(edit, "138001380001", "Phone error");
        assertAccepted(edit, "13800138000", "13800138000");
    }

    private TextEditActivity open(int requestCode, TextEditActivity.inputType type, int min, int max, String remind) {
        return (TextEditActivity) host.launch(new Intent(AppHost.app(), TextEditActivity.class)
                .putExtra("ExtraTitle", "Edit").putExtra("ExtraOldContent", "").putExtra("ExtraRemindText", remind)
                .putExtra("ExtraRequestCode", requestCode).putExtra("ExtraShowDigitOnly", type)
                .putExtra("ExtraMinLimitation", min).putExtra("ExtraMaxLimitation", max));
    }

    private void assertRefused(TextEditActivity edit, String input, String toast) {
        save(edit, input);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    private void assertAccepted(TextEditActivity edit, String input, String result) {
        save(edit, input);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(result, shadowOf(edit).getResultIntent().getStringExtra(TextEditActivity.extraNewContentKey));
    }

    private void save(TextEditActivity edit, String input) {
        TestAccount.type(edit, R.id.editText, input);
        edit.findViewById(R.id.rightActionTv).performClick();
    }
}
