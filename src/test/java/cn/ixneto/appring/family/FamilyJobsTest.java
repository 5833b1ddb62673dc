package cn.ixneto.appring.family;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.friends.ui.watchContacts.AddFamilyActivity;
import cn.ixneto.appring.friends.ui.watchContacts.AddFriendActivity;
import cn.ixneto.appring.friends.ui.watchContacts.AddFriendByQRActivity;
import cn.ixneto.appring.friends.ui.watchContacts.ContactsActivity;
import cn.ixneto.appring.friends.ui.watchContacts.FamilyDetailActivity;
import cn.ixneto.appring.friends.ui.watchContacts.FriendDetailActivity;
import cn.ixneto.appring.friends.ui.watchContacts.FriendMenuFragment;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.baby.SchoolInfoActivity;
import cn.ixneto.appring.ui.activity.component.baby.SchoolTimeActivity;
import cn.ixneto.appring.ui.activity.component.baby.SchoolTimeActivityTest;
import cn.ixneto.appring.ui.activity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.activity.component.guardian.AddOrUpdateGuardianActivity;
import cn.ixneto.appring.ui.activity.component.fence.FenceSettingActivity;
import cn.ixneto.appring.ui.activity.component.fence.SelectPositonActivity;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.activity.component.left.WatchModelActivity;
import cn.ixneto.appring.ui.activity.component.right.AccountManagerActivity;
import cn.ixneto.appring.ui.activity.component.right.AlterPasswdActivity;
import cn.ixneto.appring.ui.activity.component.right.BabyListActivity;
import cn.ixneto.appring.ui.activity.component.right.BabyQRCodeActivity;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationActivity;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationOnlyActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Family jobs from the main screen: contacts, the child's details and school, account, a second guardian, friends. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void familyNumberAddedShowsInContacts() {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        ContactsActivity contacts = openContacts(main);
        contacts.findViewById(R.id.lyt_addFamily).performClick();
        AddFamilyActivity add = host.waitForTop(AddFamilyActivity.class, 5000);
        add.findViewById(R.id.tv_call_content).performClick();
        ChooseRelationOnlyActivity relation = host.waitForTop(ChooseRelationOnlyActivity.class, 5000);
        ViewGroup grid = relation.findViewById(R.id.relationGridView);
        host.waitFor(() -> grid.getChildCount() > 2, 5000);
        grid.getChildAt(2).performClick();
        relation.findViewById(R.id.rightActionTv).performClick();
        host.waitFor(() -> host.top() == add && "Mum".contentEquals(((TextView) add.findViewById(R.id.tv_call_content)).getText()), 5000);
        TestAccount.type(add, R.id.et_content_phone, "13800138000");
        add.findViewById(R.id.addBtn).performClick();
        host.waitFor(() -> host.top() == contacts && shows(contacts, "Mum") && shows(contacts, "13800138000"), 10000);
    }

    @Test
    public void childNameEditedShowsInTitle() {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        BabyDetailActivity detail = TestAccount.nameChild(host, main, "Lily");
        detail.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == main, 5000);
        TestAccount.openTab(main, 0);
        host.waitFor(() -> "Lily".contentEquals(((TextView) main.findViewById(R.id.title)).getText()), 10000);
    }

    @Test
    public void childBirthdayPickedShowsInDetails() {
        BabyDetailActivity detail = openChildDetails(signUp(TestAccount.newPhone(), TestAccount.newImei()));
        ListView rows = detail.findViewById(R.id.babyInfoListView);
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2015, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> shows(detail, "2015.06.01"), 10000);
    }

    @Test
    public void croppedAvatarUploadsWhileTheScreenGoesOn() throws Exception {
        BabyDetailActivity detail = openChildDetails(signUp(TestAccount.newPhone(), TestAccount.newImei()));
        File cropped = new File(detail.getCacheDir(), "cropped");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uploaded = detail.getString(R.string.upload_image_succeed_tip);
        shadowOf(detail).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
        assertNotEquals(uploaded, ShadowToast.getTextOfLatestToast());
        host.waitFor(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()), 10000);
        host.waitFor(() -> DataManager.getInstance().getChildTrackInfos().get(0).getImageUrl().contains("/File/"), 10000);
    }

    @Test
    public void familyAvatarCroppedAgainAfterAFailedUploadIsTheOneUploaded() throws Exception {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        seedFamilyNumber("Dad", "13600136000");
        FamilyDetailActivity detail = openFamilyNumber(openContacts(main), "13600136000");
        cropWhileTheImageServerIsDown(detail, Color.RED);
        cropAndWait(detail, Color.BLUE, R.string.upload_image_succeed_tip);
        assertEquals(Color.BLUE, storedImageColor("FamilyNumService.asmx/GetFamilyNumList", "PhoneNum", "13600136000"));
    }

    @Test
    public void friendAvatarCroppedAgainAfterAFailedUploadIsTheOneUploaded() throws Exception {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        DataManager d = DataManager.getInstance();
        AppHost.standin("/Service/FriendsService.asmx/AddFriend", "{\"userId\":" + d.getLoginResponse().getUserId() + ",\"childId\":"
                + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey()
                + "\",\"callName\":\"Tom\",\"phoneNum\":\"13700137000\",\"shortNum\":\"\",\"imageIndex\":1}");
        ContactsActivity contacts = openContacts(main);
        host.waitFor(() -> shows(contacts, "Tom"), 10000);
        ((RecyclerView) contacts.findViewById(R.id.friendrecyclerView)).getChildAt(0).performClick();
        FriendDetailActivity detail = host.waitForTop(FriendDetailActivity.class, 5000);
        cropWhileTheImageServerIsDown(detail, Color.RED);
        cropAndWait(detail, Color.BLUE, R.string.upload_image_succeed_tip);
        assertEquals(Color.BLUE, storedImageColor("FriendsService.asmx/FriendList", "PhoneNum", "13700137000"));
    }

    @Test
    public void guardianAvatarCroppedAgainAfterAFailedUploadIsTheOneUploaded() throws Exception {
        String phone = TestAccount.newPhone();
        signUp(phone, TestAccount.newImei());
        GuardianActivity guardians = (GuardianActivity) host.launch(new Intent(AppHost.app(), GuardianActivity.class));
        ListView rows = guardians.findViewById(R.id.guardianListView);
        host.waitFor(() -> rows.getChildCount() > 1, 10000);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AddOrUpdateGuardianActivity form = host.waitForTop(AddOrUpdateGuardianActivity.class, 5000);
        cropWhileTheImageServerIsDown(form, Color.RED);
        cropAndWait(form, Color.BLUE, R.string.upload_image_succeed_tip);
        assertEquals(Color.BLUE, storedImageColor("FamilyNumService.asmx/GetFamilyNumList", "PhoneNum", phone));
    }

    @Test
    public void friendDetailOpenedWithoutAFriendShowsTheScreen() {
        signUp(TestAccount.newPhone(), TestAccount.newImei());
        host.launch(new Intent(AppHost.app(), FriendDetailActivity.class));
        host.waitForTop(FriendDetailActivity.class, 5000);
    }

    @Test
    public void changedPasswordLogsIn() {
        String phone = TestAccount.newPhone();
        DispatchActivity main = signUp(phone, TestAccount.newImei());
        AccountManagerActivity account = openAccount(main);
        ListView rows = account.findViewById(R.id.accountListView);
        host.waitFor(() -> rows.getChildCount() > 1, 5000);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        AlterPasswdActivity alter = host.waitForTop(AlterPasswdActivity.class, 5000);
        TestAccount.type(alter, R.id.oldPassET, TestAccount.PASSWORD);
        TestAccount.type(alter, R.id.newPassET, "new98765");
        TestAccount.type(alter, R.id.inputAgainET, "new98765");
        alter.findViewById(R.id.alterBtn).performClick();
        logIn(host.waitForTop(LoginActivity.class, 10000), phone, "new98765");
    }

    @Test
    public void secondAccountBindingTheWatchJoinsAsGuardian() {
        String first = TestAccount.newPhone(), second = TestAccount.newPhone(), imei = TestAccount.newImei();
        openAccount(signUp(first, imei)).findViewById(R.id.exitAccountBtn).performClick();
        host.waitForTop(LoginActivity.class, 5000);
        DispatchActivity main = signUp(second, imei);
        TestAccount.openTab(main, 3);
        host.waitFor(() -> shows(main, second), 5000);
        assertFalse(shows(main, "Admin"));
        openAccount(main).findViewById(R.id.exitAccountBtn).performClick();
        ContactsActivity contacts = openContacts(logIn(host.waitForTop(LoginActivity.class, 5000), first, TestAccount.PASSWORD));
        host.waitFor(() -> shows(contacts, first) && shows(contacts, second), 10000);
    }

    @Test
    public void friendAddedThenDeleted() {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        ContactsActivity contacts = openContacts(main);
        friendMenu(contacts).findViewById(R.id.btn_tel).performClick();
        AddFriendActivity add = host.waitForTop(AddFriendActivity.class, 5000);
        TestAccount.type(add, R.id.et_call_content, "Tom");
        TestAccount.type(add, R.id.et_content_phone, "13700137000");
        add.findViewById(R.id.addBtn).performClick();
        host.waitFor(() -> host.top() == contacts && shows(contacts, "Tom"), 10000);
        ((RecyclerView) contacts.findViewById(R.id.friendrecyclerView)).getChildAt(0).performClick();
        host.waitForTop(FriendDetailActivity.class, 5000).findViewById(R.id.deleteBtn).performClick();
        host.waitFor(() -> host.top() == contacts && !shows(contacts, "Tom"), 10000);
    }

    @Test
    public void familyNumberGetsItsNewPhone() {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        seedFamilyNumber("Dad", "13600136000");
        FamilyDetailActivity detail = openFamilyNumber(openContacts(main), "13600136000");
        TestAccount.type(detail, R.id.et_content_phone, "13600136001");
        detail.findViewById(R.id.rightActionTv).performClick();
        ContactsActivity contacts = host.waitForTop(ContactsActivity.class, 10000);
        host.waitFor(() -> shows(contacts, "13600136001") && !shows(contacts, "13600136000"), 10000);
    }

    @Test
    public void familyNumberDeletedLeavesTheList() {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        seedFamilyNumber("Dad", "13600136000");
        openFamilyNumber(openContacts(main), "13600136000").findViewById(R.id.deleteBtn).performClick();
        ContactsActivity contacts = host.waitForTop(ContactsActivity.class, 10000);
        host.waitFor(() -> !shows(contacts, "13600136000") && shows(contacts, "Guardian"), 10000);
    }

    @Test
    public void chosenWatchModeIsCheckedWhenReopened() {
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        WatchModelActivity mode = openFunction(main, "Power saving mode", WatchModelActivity.class);
        assertTrue(((CompoundButton) mode.findViewById(R.id.radio_standard)).isChecked());
        mode.findViewById(R.id.intelligent_mode).performClick();
        host.waitFor(() -> main.getString(R.string.watch_info_updated_succeed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        mode.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == main, 5000);
        WatchModelActivity again = openFunction(main, "Power saving mode", WatchModelActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.radio_intelligent)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.radio_standard)).isChecked());
    }

    @Test
    public void childQrCodeCarriesTheWatchImei() throws Exception {
        String imei = TestAccount.newImei();
        BabyDetailActivity detail = openChildDetails(signUp(TestAccount.newPhone(), imei));
        ListView rows = detail.findViewById(R.id.babyInfoListView);
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        BabyQRCodeActivity qr = host.waitForTop(BabyQRCodeActivity.class, 5000);
        assertTrue(shows(qr, imei));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(imei, new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test
    public void friendAddedByScanningTheOtherWatchsCode() {
        String otherImei = TestAccount.newImei();
        openAccount(signUp(TestAccount.newPhone(), otherImei)).findViewById(R.id.exitAccountBtn).performClick();
        host.waitForTop(LoginActivity.class, 5000);
        DispatchActivity main = signUp(TestAccount.newPhone(), TestAccount.newImei());
        ContactsActivity contacts = openContacts(main);
        friendMenu(contacts).findViewById(R.id.btn_imei).performClick();
        AddFriendByQRActivity scan = host.waitForTop(AddFriendByQRActivity.class, 5000);
        scan.onQRCodeRead(otherImei, null);
        host.waitFor(() -> host.top() == contacts && ((RecyclerView) contacts.findViewById(R.id.friendrecyclerView)).getChildCount() == 1, 10000);
    }

    @Test
    public void unboundWatchIsBoundAgainFromTheChildList() {
        String imei = TestAccount.newImei();
        DispatchActivity main = signUp(TestAccount.newPhone(), imei);
        TestAccount.openMine(host, main, R.id.lyt_babylist);
        BabyListActivity babies = host.waitForTop(BabyListActivity.class, 5000);
        ListView rows = babies.findViewById(R.id.listView);
        host.waitFor(() -> rows.getChildCount() == 1, 5000);
        rows.getChildAt(0).findViewById(R.id.actionBtn).performClick();
        host.waitFor(() -> shows(babies, "Bind watch"), 10000);
        userPause();
        rows.getChildAt(0).findViewById(R.id.actionBtn).performClick();
        ScanQRCodeActivity scan = host.waitForTop(ScanQRCodeActivity.class, 5000);
        scan.findViewById(R.id.radioImei).performClick();
        TestAccount.type(scan, R.id.imeiET, imei);
        scan.findViewById(R.id.rightActionTv).performClick();
        ChooseRelationActivity relation = host.waitForTop(ChooseRelationActivity.class, 5000);
        ViewGroup grid = relation.findViewById(R.id.relationGridView);
        host.waitFor(() -> grid.getChildCount() > 0, 5000);
        grid.getChildAt(0).performClick();
        relation.findViewById(R.id.checkBox).performClick();
        relation.findViewById(R.id.rightActionTv).performClick();
        TestAccount.loaded(host, host.waitForTop(DispatchActivity.class, 10000));
        TestAccount.openMine(host, main, R.id.lyt_babylist);
        BabyListActivity again = host.waitForTop(BabyListActivity.class, 5000);
        host.waitFor(() -> shows(again, "Unbind watch"), 10000);
    }

    @Test
    public void classTimeOfAK2WatchTakesTheNewMorningStart() {
        String phone = TestAccount.newPhone(), imei = TestAccount.newImei();
        DispatchActivity main = signUp(phone, imei);
        SchoolTimeActivityTest.seedSchedule();
        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\",\"WatchVersion\":\"K2-C00B025_V1.0_1905010\"}");
        openAccount(main).findViewById(R.id.exitAccountBtn).performClick();
        SchoolTimeActivity classTime = openFunction(logIn(host.waitForTop(LoginActivity.class, 5000), phone, TestAccount.PASSWORD), "Class time", SchoolTimeActivity.class);
        classTime.findViewById(R.id.tbtn_forbiden).performClick();
        host.waitFor(() -> shows(classTime, "08:00"), 10000);
        SchoolTimeActivityTest.pickTime(host, classTime.findViewById(R.id.morningStartBtn), 8, 30);
        host.waitFor(() -> shows(classTime, "08:30") && !shows(classTime, "08:00"), 10000);
    }

    @Test
    public void schoolChosenFromTheListIsTheChildsSchoolWhenReopened() {
        AppHost.standin("/standin/schools", "{\"Id\":\"31\",\"Name\":\"Shanghai\",\"CityList\":[{\"Id\":\"3101\",\"Name\":\"Pudong\",\"ProvinceId\":\"31\",\"SchoolList\":[{\"Id\":\"310101\","
                + "\"SchoolName\":\"Lujiazui Primary\",\"CircleCentre\":{\"Lat\":31.235,\"Lng\":121.505},\"CircleRadius\":300,\"FenceDotArray\":[]}]}]}");
        signUp(TestAccount.newPhone(), TestAccount.newImei());
        SchoolInfoActivity school = openSchoolInfo();
        choose(school, 3, "Not in the list");
        ListView first = school.findViewById(R.id.listView);
        first.performItemClick(first.getChildAt(5), 5, 5);
        host.waitForTop(AddOrAlterFenceActivity.class, 5000).findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == school, 5000);
        choose(school, 3, "Shanghai");
        choose(school, 4, "Pudong");
        choose(school, 5, "Lujiazui Primary");
        host.waitFor(() -> school.getString(R.string.fence_info_updated_succeed).equals(ShadowToast.getTextOfLatestToast()) && TestAccount.idle(school), 10000);
        school.finish();
        SchoolInfoActivity again = openSchoolInfo();
        assertTrue(shows(again, "Lujiazui Primary"));
        ListView rows = again.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        AddOrAlterFenceActivity fence = host.waitForTop(AddOrAlterFenceActivity.class, 5000);
        host.waitFor(() -> "School".contentEquals(((TextView) fence.findViewById(R.id.fenceNameET)).getText()), 5000);
        fence.findViewById(R.id.fenceAreaSettingLayout).performClick();
        host.waitForTop(FenceSettingActivity.class, 5000).findViewById(R.id.searchEditText).performClick();
        SelectPositonActivity places = host.waitForTop(SelectPositonActivity.class, 5000);
        host.waitFor(() -> shows(places, "Lujiazui Primary"), 5000);
    }

    @Test
    public void cityNotInTheListLeadsToTheSchoolSearch() {
        AppHost.standin("/standin/schools", "{\"Id\":\"32\",\"Name\":\"Jiangsu\",\"CityList\":[{\"Id\":\"3201\",\"Name\":\"Nanjing\",\"ProvinceId\":\"32\",\"SchoolList\":[]}]}");
        signUp(TestAccount.newPhone(), TestAccount.newImei());
        SchoolInfoActivity school = openSchoolInfo();
        choose(school, 3, "Jiangsu");
        choose(school, 4, "Not in the list");
        ListView rows = school.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(5), 5, 5);
        host.waitForTop(AddOrAlterFenceActivity.class, 5000);
    }

    /** SchoolInfoActivity, which the child's details list does not offer: opened as the system would, its data loaded. */
    private SchoolInfoActivity openSchoolInfo() {
        SchoolInfoActivity school = (SchoolInfoActivity) host.launch(new Intent(AppHost.app(), SchoolInfoActivity.class));
        host.waitFor(() -> school.findViewById(R.id.listView).isShown() && TestAccount.idle(school), 10000);
        return school;
    }

    /** Taps a row of SchoolInfoActivity, then the entry of that name in the list it opens. */
    private void choose(SchoolInfoActivity school, int row, String entry) {
        ListView rows = school.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(row), row, row);
        host.waitFor(() -> host.top() != school && find(host.top().findViewById(R.id.listView), entry) != null, 10000);
        ListView list = host.top().findViewById(R.id.listView);
        list.performItemClick(find(list, entry), list.getPositionForView(find(list, entry)), 0);
        host.waitFor(() -> host.top() == school, 5000);
    }

    /** The crop screen hands back a square of one colour as "cropped"; waits for the toast that ends its upload. */
    private void cropAndWait(Activity screen, int color, int toast) throws Exception {
        File cropped = new File(screen.getCacheDir(), "cropped");
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        square.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowToast.reset();
        shadowOf(screen).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
        host.waitFor(() -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** As cropAndWait, while the image server cannot be reached: the upload ends in the network error toast. */
    private void cropWhileTheImageServerIsDown(Activity screen, int color) throws Exception {
        String server = ApiConfig.IMAGE_BASE_URL; // ApiConfig gives its three image URLs one value
        ApiConfig.IMAGE_BASE_URL = ApiConfig.IMAGE_SERVICE_URL = ApiConfig.imageServiceUrl = "http://127.0.0.1:9";
        try {
            cropAndWait(screen, color, R.string.network_exception);
        } finally {
            ApiConfig.IMAGE_BASE_URL = ApiConfig.IMAGE_SERVICE_URL = ApiConfig.imageServiceUrl = server;
        }
    }

    /** The centre colour of the picture the server keeps for the listed record whose field has that value. */
    private int storedImageColor(String method, String field, String value) throws Exception {
        DataManager d = DataManager.getInstance();
        JSONArray list = new JSONObject(AppHost.standin("/Service/" + method, "{\"userId\":" + d.getLoginResponse().getUserId()
                + ",\"childId\":" + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey() + "\"}"))
                .getJSONObject("d").getJSONArray("Data");
        for (int i = 0; i < list.length(); i++) {
            if (!value.equals(list.getJSONObject(i).getString(field))) continue;
            HttpURLConnection c = (HttpURLConnection) new URL(list.getJSONObject(i).getString("ImageUrl")).openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) {
                Bitmap b = BitmapFactory.decodeStream(in);
                return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            }
        }
        throw new AssertionError("no record with " + field + " " + value);
    }

    /** A number another family member's phone added. */
    private void seedFamilyNumber(String callName, String phone) {
        DataManager d = DataManager.getInstance();
        String r = AppHost.standin("/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", "{\"userId\":" + d.getLoginResponse().getUserId()
                + ",\"childId\":" + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey()
                + "\",\"phoneNum\":\"" + phone + "\",\"shortNum\":\"\",\"callName\":\"" + callName + "\",\"imageIndex\":2}");
        assertTrue(r, r.contains("\"Code\":0"));
    }

    private FamilyDetailActivity openFamilyNumber(ContactsActivity contacts, String phone) {
        host.waitFor(() -> find(contacts.getWindow().getDecorView(), phone) != null, 10000);
        View v = find(contacts.getWindow().getDecorView(), phone);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        return host.waitForTop(FamilyDetailActivity.class, 5000);
    }

    private View friendMenu(ContactsActivity contacts) {
        contacts.findViewById(R.id.lyt_addFriend).performClick();
        host.waitFor(() -> contacts.getSupportFragmentManager().findFragmentByTag("ContactsActivity") != null, 5000);
        return ((FriendMenuFragment) contacts.getSupportFragmentManager().findFragmentByTag("ContactsActivity")).getView();
    }

    /** The user's next tap comes a second later (screens that drop taps within a second of the last). */
    private void userPause() {
        long t = SystemClock.uptimeMillis();
        host.waitFor(() -> SystemClock.uptimeMillis() - t > 1000, 5000);
    }

    /** Signed up with a bound watch, the main screen loaded. */
    private DispatchActivity signUp(String phone, String imei) {
        return TestAccount.signUpAndBind(host, phone, imei);
    }

    private DispatchActivity logIn(LoginActivity login, String phone, String password) {
        TestAccount.type(login, R.id.userNameEditText, phone);
        TestAccount.type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.loginButton).performClick();
        return TestAccount.loaded(host, host.waitForTop(DispatchActivity.class, 10000));
    }

    /** Me tab -> the child's row, its details loaded. */
    private BabyDetailActivity openChildDetails(DispatchActivity main) {
        TestAccount.openMine(host, main, R.id.lyt_baby);
        BabyDetailActivity detail = host.waitForTop(BabyDetailActivity.class, 5000);
        host.waitFor(() -> ((ListView) detail.findViewById(R.id.babyInfoListView)).getChildCount() > 4, 5000);
        return detail;
    }

    private AccountManagerActivity openAccount(DispatchActivity main) {
        TestAccount.openMine(host, main, R.id.lyt_account);
        return host.waitForTop(AccountManagerActivity.class, 5000);
    }

    private ContactsActivity openContacts(DispatchActivity main) {
        return openFunction(main, "Contacts", ContactsActivity.class);
    }

    /** Functions tab, then one of its entries. */
    private <T extends Activity> T openFunction(DispatchActivity main, String entry, Class<T> screen) {
        TestAccount.openTab(main, 2);
        host.waitFor(() -> find(main.getWindow().getDecorView(), entry) != null, 5000);
        View v = find(main.getWindow().getDecorView(), entry);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        return host.waitForTop(screen, 5000);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
