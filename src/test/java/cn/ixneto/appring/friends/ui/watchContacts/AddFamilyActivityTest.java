package cn.ixneto.appring.friends.ui.watchContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationOnlyActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a family number: the relation choice, the number checks, the family's limit and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class AddFamilyActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void relationIsOneNoFamilyNumberHasAndTwoToTenWide() {
        AddFamilyActivity add = addScreen("Dad");
        ChooseRelationOnlyActivity relation = chooser(add);
        GridView grid = relation.findViewById(R.id.relationGridView);
        assertFalse(grid.getChildAt(1).isClickable());
        save(relation);
        assertEquals(text(R.string.choose_relation_tip), ShadowToast.getTextOfLatestToast());

        grid.setSelection(grid.getCount() - 1);
        host.waitFor(() -> grid.getLastVisiblePosition() == grid.getCount() - 1, 5000);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.edit_flow)).setText("Godmother Ann");
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        save(relation);
        assertEquals(text(R.string.call_name_len_warn), ShadowToast.getTextOfLatestToast());
        assertSame(relation, host.top());

        grid.getChildAt(grid.getChildCount() - 1).performClick();
        custom = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.edit_flow)).setText("Nanny");
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        save(relation);
        host.waitFor(() -> host.top() == add, 5000);
        assertEquals("Nanny", ((TextView) add.findViewById(R.id.tv_call_content)).getText().toString());
    }

    @Test
    public void numberNeedsARelationThenDigits() {
        AddFamilyActivity add = addScreen();
        tapAdd(add);
        assertEquals(text(R.string.appelation_empty_tip), ShadowToast.getTextOfLatestToast());
        ChooseRelationOnlyActivity relation = chooser(add);
        ((GridView) relation.findViewById(R.id.relationGridView)).getChildAt(2).performClick();
        save(relation);
        host.waitFor(() -> host.top() == add, 5000);
        tapAdd(add);
        assertEquals(text(R.string.tel_num_empty_tip), ShadowToast.getTextOfLatestToast());
        TestAccount.type(add, R.id.et_content_phone, "138-0013");
        tapAdd(add);
        assertEquals(text(R.string.tel_num_verify_tip), ShadowToast.getTextOfLatestToast());
        assertSame(add, host.top());
    }

    @Test
    public void numberAlreadyInTheFamilyIsRefusedWithTheServersWord() {
        String phone = TestAccount.newPhone();
        contacts(TestAccount.signUpAndBind(host, phone, TestAccount.newImei())).findViewById(R.id.lyt_addFamily).performClick();
        AddFamilyActivity add = host.waitForTop(AddFamilyActivity.class, 5000);
        ChooseRelationOnlyActivity relation = chooser(add);
        ((GridView) relation.findViewById(R.id.relationGridView)).getChildAt(2).performClick();
        save(relation);
        host.waitFor(() -> host.top() == add, 5000);
        TestAccount.type(add, R.id.et_content_phone, phone);
        tapAdd(add);
        host.waitFor(() -> "This number is already a family number".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertSame(add, host.top());
    }

    @Test
    public void tenthIsTheLastFamilyNumber() {
        ContactsActivity contacts = contacts(TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei()));
        DataManager d = DataManager.getInstance();
        for (int i = 1; i <= 9; i++) {
            AppHost.standin("/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", "{\"userId\":" + d.getLoginResponse().getUserId() + ",\"childId\":"
                    + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey() + "\",\"phoneNum\":\"1360013600" + i
                    + "\",\"callName\":\"Aunt " + i + "\",\"imageIndex\":8}");
        }
        contacts.findViewById(R.id.ic_back).performClick();
        ContactsActivity again = contacts((DispatchActivity) host.waitForTop(DispatchActivity.class, 5000));
        host.waitFor(() -> again.familyAdapter.getItemCount() == 10, 10000);
        again.findViewById(R.id.lyt_addFamily).performClick();
        host.waitFor(() -> text(R.string.guardian_count_exceed).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertSame(again, host.top());
    }

    @Test
    public void iconUploadAfterAddingLeavesTheScreenFreeUntilItIsDone() throws Exception {
        contacts(TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei())).findViewById(R.id.lyt_addFamily).performClick();
        AddFamilyActivity add = host.waitForTop(AddFamilyActivity.class, 5000);
        DataManager d = DataManager.getInstance();
        String added = AppHost.standin("/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", "{\"userId\":" + d.getLoginResponse().getUserId() + ",\"childId\":"
                + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey() + "\",\"phoneNum\":\"13800138000\",\"callName\":\"Grandma\",\"imageIndex\":8}");
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File cropped = new File(add.getCacheDir(), "cropped");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as AddFamilyResponseListener does once the number is added
        add.mOutputImageUri = Uri.fromFile(cropped);
        add.familyNumId = new JSONObject(added).getJSONObject("d").getString("Data");
        add.handleUploadResult();
        assertFalse(add.isFinishing());
        host.waitFor(add::isFinishing, 10000);
        assertEquals(text(R.string.upload_image_succeed_tip), ShadowToast.getTextOfLatestToast());
    }

    /** AddFamilyActivity as ContactsActivity starts it, with the call names the family numbers have. */
    private AddFamilyActivity addScreen(String... callNames) {
        return (AddFamilyActivity) host.launch(new Intent(AppHost.app(), AddFamilyActivity.class)
                .putExtra(ContactsActivity.GUARDIAN_NAME_LIST, new ArrayList<>(Arrays.asList(callNames))));
    }

    private ChooseRelationOnlyActivity chooser(AddFamilyActivity add) {
        add.findViewById(R.id.tv_call_content).performClick();
        ChooseRelationOnlyActivity relation = host.waitForTop(ChooseRelationOnlyActivity.class, 5000);
        host.waitFor(() -> ((GridView) relation.findViewById(R.id.relationGridView)).getChildCount() > 2, 5000);
        return relation;
    }

    private void save(ChooseRelationOnlyActivity relation) {
        userPause();
        relation.findViewById(R.id.rightActionTv).performClick();
    }

    private void tapAdd(AddFamilyActivity add) {
        userPause();
        add.findViewById(R.id.addBtn).performClick();
    }

    private ContactsActivity contacts(DispatchActivity main) {
        TestAccount.openTab(main, 2);
        host.waitFor(() -> find(main.getWindow().getDecorView(), "Contacts") != null, 5000);
        View v = find(main.getWindow().getDecorView(), "Contacts");
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        v.performClick();
        return host.waitForTop(ContactsActivity.class, 5000);
    }

    /** A user's taps on one button come more than the app's 300 ms apart. */
    private void userPause() {
        long t = SystemClock.uptimeMillis();
        host.waitFor(() -> SystemClock.uptimeMillis() - t > 400, 5000);
    }

    private static String text(int id) {
        return AppHost.app().getString(id);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
