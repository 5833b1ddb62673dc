/*
 * Form screen that adds a guardian for the current child, or edits one when the launching intent
 * carries a CustomGuardianBean. initView wires the views, and initData fills them from the intent.
 * Clicks pass through debounceClick into handleClick, which dispatches to submit, relation choice,
 * contact picking or the avatar chooser. submit checks the fields against the existing guardians'
 * numbers, then posts an add or an update request through Volley; guardianBean decides which.
 * onActivityResult collects results from the relation picker, contact picker, camera, gallery and
 * cropper; in update mode a cropped avatar is uploaded at once on a worker thread, and the reply
 * is handled on the UI thread.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.friends.ui.watchContacts.ChooseIconFragment;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationOnlyActivity;
import cn.ixneto.appring.ui.custom.CustomEditText;
import cn.ixneto.appring.ui.fragment.dialog.ChooseRelationDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.BluetoothLeChecker;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrUpdateGuardianActivity extends BaseActivity implements View.OnClickListener, ChooseIconFragment.Listener, ChooseRelationDialogFragment.RelationSelectListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells results apart by these
     * values together with ContactUtils.REQUEST_PICK_CONTACT and the Crop library's request codes.
     */
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_CHOOSE_RELATION = 3;
    /**
     * Smallest side, in pixels, that loadSampledBitmap keeps while doubling its power-of-two
     * downsampling factor.
     */
    private static final int THUMB_SIZE = 80;
    public static final int REQUEST_NONE = 0;
    private static final int REQUEST_BLUETOOTH_ENABLE = 1;
    /**
     * Extras sent to AddOrDeleteRecordActivity in update mode; EXTRA_INIT_IMAGE_INDEX goes to
     * ChooseRelationOnlyActivity instead.
     */
    public static final String EXTRA_UPDATE_GUARDIAN_FLAG = "ExtraUpdateGuardianFlag";
    public static final String EXTRA_HAS_RECORD = "ExtraHasRecord";
    public static final String EXTRA_INIT_IMAGE_INDEX = "ExtraInitImageIndex";

    /**
     * Static join-point description of onClick, built once in ajc$preClinit and reused for every
     * click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Set by onActivityResult before cropping; startCrop uses it to pick the cache file name for
     * the crop output.
     */
    private boolean isFromCamera = false;
    /**
     * Counts consecutive enable-Bluetooth prompts; onActivityResult re-prompts while it is 2 or
     * less and resets it to 0 on success or after giving up.
     */
    private int bluetoothRequestCount = 0;
    /**
     * Set when a picked contact has more than one number; onResumeFragments shows the chooser and
     * clears it.
     */
    private boolean showPhoneNumDialog = false;
    /**
     * Numbers read from the picked contact; kept for the list dialog when there are several, set
     * back to null when exactly one was used.
     */
    List<String> phoneNumList;
    private Button submitBtn;
    /**
     * Downsampled, rotated crop result, decoded by loadSampledBitmap; recycled and set to null
     * after a successful upload in update mode.
     */
    private Bitmap imageBitmap;
    private ImageView avatarImageView;
    private CustomEditText appellationEt;
    CustomEditText telEt;
    private CustomEditText shortTelEt;
    /**
     * Guardian being edited; null means add mode. It switches submit, the crop handling, the
     * upload body and what a click on the appellation field does.
     */
    private CustomGuardianBean guardianBean;
    /**
     * Avatar passed in the intent; while it or outputImageUri is set, choosing a relation no
     * longer replaces the avatar image.
     */
    private Bitmap avatarBitmap;
    /**
     * Uri of the latest crop result file; stays null until a crop returns OK with an output.
     */
    Uri outputImageUri;
    private ImageView addressBookImageView;
    /**
     * Names, numbers and short numbers of the existing guardians, read from the intent;
     * validateInput rejects a number or short number already in these lists.
     */
    private ArrayList<String> guardianNameList;
    private ArrayList<String> guardianShortPhoneList;
    private ArrayList<String> guardianPhoneList;
    private ChooseRelationDialogFragment relationDialog;
    /**
     * Id sent in the upload body in add mode; uploadFamilyNumImage returns null while it is null
     * or empty.
     */
    String familyNumId = null;
    /**
     * Relation picture index sent as imageIndex; it starts from guardianBean and is replaced by
     * the relation picker's result, which is -1 when that extra is missing.
     */
    private int chosenImageIndex;
    private String chosenAppellation;
    static final String TAG = AddOrUpdateGuardianActivity.class.getSimpleName();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guardian);
        // initView has to run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.d(TAG, "onResumeFragments");
        if (showPhoneNumDialog) {
            // An empty list also reaches this point; no dialog is shown, but the flag is still
            // cleared so nothing is retried on the next resume.
            if (phoneNumList != null && phoneNumList.size() > 1) {
                ListDialogFragment.newInstance(new ListDialogBean(AppResources.getString3(R.string.choose_phone_num), phoneNumList), new AddOrUpdateOptionHandler(this)).show(getSupportFragmentManager(), TAG);
            }
            showPhoneNumDialog = false;
        }
    }

    /**
     * Switches the screen into update mode when the intent carries a ChosenCustomGuardianBean;
     * otherwise the fields stay empty for a new guardian. The appellation field is not typed into:
     * clicking it goes through handleClick.
     */
    private void initData() {
        appellationEt.setEditable(false);
        appellationEt.setOnClickListener(this);
        submitBtn.setText(R.string.submit_tip);
        final Intent intent = getIntent();
        // Without an intent nothing more is set up, and the screen stays in add mode.
        if (intent == null) {
            return;
        }
        // The short-number field is hidden unless WatchVersionUtils.isCurrentNotK1Alt returns
        // true; INVISIBLE keeps its space in the layout.
        if (!WatchVersionUtils.isCurrentNotK1Alt()) {
            shortTelEt.setVisibility(View.INVISIBLE);
        }
        guardianNameList = intent.getStringArrayListExtra("GuardianNameList");
        guardianPhoneList = intent.getStringArrayListExtra("GuardianPhoneList");
        guardianShortPhoneList = intent.getStringArrayListExtra("GuardianShortPhoneList");
        guardianBean = (CustomGuardianBean) intent.getSerializableExtra("ChosenCustomGuardianBean");
        // No bean means add mode, so the title, fields and avatar keep their defaults.
        if (guardianBean == null) {
            return;
        }
        chosenImageIndex = guardianBean.getImageIndex();
        Logger.d(TAG, "chosenGuardianBean.getVoiceFileId()=" + guardianBean.getVoiceFileId());
        // An avatar bitmap passed in the intent takes priority over the relation picture for the
        // stored image index.
        avatarBitmap = (Bitmap) intent.getParcelableExtra("GuardianAvatar");
        if (avatarBitmap != null) {
            avatarImageView.setImageBitmap(avatarBitmap);
        } else {
            RelationImageHelper.setRelationImage(avatarImageView, guardianBean.getImageIndex());
        }
        setMiddleActionTextRes(R.string.update_guardian_title);
        appellationEt.setContent(guardianBean.getCallName());
        telEt.setContent(guardianBean.getPhoneNum());
        shortTelEt.setContent(guardianBean.getShortNum());
        // For role type 1 the phone number is locked; it gets a click listener so that tapping it
        // shows the manager_change_tel_num_tip toast in handleClick.
        if (guardianBean.getRoleType() == 1) {
            telEt.setEditable(false);
            telEt.setOnClickListener(this);
        }
    }

    /**
     * Looks up the form views and sends all their clicks, plus the title bar's left and right
     * texts, to onClick.
     */
    private void initView() {
        setMiddleActionText(AppResources.getString3(R.string.add_guardian));
        getLeftActionText().setOnClickListener(this);
        setRightActionText(AppResources.getString3(R.string.submit_tip));
        getRightActionText().setOnClickListener(this);
        avatarImageView = (ImageView) findViewById(R.id.avatarImageView);
        avatarImageView.setOnClickListener(this);
        appellationEt = (CustomEditText) findViewById(R.id.appelationCustomET);
        telEt = (CustomEditText) findViewById(R.id.telCustomET);
        shortTelEt = (CustomEditText) findViewById(R.id.shortTelCustomET);
        submitBtn = (Button) findViewById(R.id.addOrDeleteRecordBtn);
        submitBtn.setOnClickListener(this);
        addressBookImageView = (ImageView) findViewById(R.id.addressbookImageView);
        addressBookImageView.setOnClickListener(this);
    }

    /**
     * Opens the relation picker with the current picture index and the names already in use; the
     * result comes back in onActivityResult under REQUEST_CHOOSE_RELATION.
     */
    private void startChooseRelation() {
        Intent intent = new Intent(AddOrUpdateGuardianActivity.this, ChooseRelationOnlyActivity.class);
        if (guardianBean != null) {
            intent.putExtra(EXTRA_INIT_IMAGE_INDEX, guardianBean.getImageIndex());
        }
        if (guardianNameList != null) {
            intent.putExtra("GuardianNameList", guardianNameList);
        }
        startActivityForResult(intent, REQUEST_CHOOSE_RELATION);
    }

    /**
     * Shows the camera or gallery chooser, which calls back onCameraPicked or onGalleryPicked.
     */
    private void showIconChooser() {
        ChooseIconFragment.newInstance(this).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Add or update is decided only by whether guardianBean is set, and both paths require
     * validateInput to pass first.
     */
    private void submit() {
        if (!validateInput()) {
            return;
        }
        final String callName = appellationEt.getContent();
        final String phoneNum = telEt.getContent();
        final String shortNum = shortTelEt.getContent();
        if (guardianBean == null) {
            addGuardian(callName, phoneNum, shortNum);
        } else {
            updateGuardian(callName, phoneNum, shortNum);
        }
    }

    /**
     * Posts UpdateFamilyNumV2 with the edited fields plus the bean's id and voice settings; the
     * reply goes to AddOrUpdateUpdateSuccessHandler or AddOrUpdateErrorHandler.
     */
    private void updateGuardian(final String callName, final String phoneNum, final String shortNum) {
        // Nothing is sent when the name, picture index, number and short number all equal the
        // stored bean; reopening a guardian and submitting it unchanged only shows the no-change
        // toast.
        if (callName.equals(guardianBean.getCallName()) && chosenImageIndex == guardianBean.getImageIndex() &&
                phoneNum.equals(guardianBean.getPhoneNum()) && shortNum.equals(guardianBean.getShortNum())) {
            ToastUtils2.showLongToastRes(R.string.guardian_info_no_change_tip);
            return;
        }
        final LoginResponse loginResponse = DataManager.getInstance().getLoginResponse();
        // Without a login response the request is dropped silently: no toast and no loading
        // dialog.
        if (loginResponse == null)
            return;
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever keys were
        // added before it.
        try {
            jsonObject.put("userId", loginResponse.getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("familyNumId", guardianBean.getFamilyNumId());
            jsonObject.put("phoneNum", phoneNum);
            jsonObject.put("shortNum", shortNum);
            jsonObject.put("callName", callName);
            jsonObject.put("voiceFlag", guardianBean.isVoiceFlag() ? 1 : 0);
            jsonObject.put("voiceFileId", guardianBean.getVoiceFileId());
            jsonObject.put("imageIndex", chosenImageIndex);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2", jsonObject, new AddOrUpdateUpdateSuccessHandler(this), new AddOrUpdateErrorHandler(this));
        // The loading dialog is shown before the request is queued, so it is already up while
        // Volley works in the background.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts AddFamilyNumV2 for a new guardian with voiceFlag and voiceFileId fixed at 0; the reply
     * goes to AddOrUpdateAddSuccessHandler or AddOrUpdateNetworkErrorHandler.
     */
    private void addGuardian(final String callName, final String phoneNum, final String shortNum) {
        final LoginResponse loginResponse = DataManager.getInstance().getLoginResponse() ;
        if (loginResponse == null)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginResponse.getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("phoneNum", phoneNum);
            jsonObject.put("shortNum", shortNum);
            jsonObject.put("callName", callName);
            jsonObject.put("voiceFlag", 0);
            jsonObject.put("voiceFileId", 0);
            jsonObject.put("imageIndex", chosenImageIndex);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", jsonObject, new AddOrUpdateAddSuccessHandler(this), new AddOrUpdateNetworkErrorHandler(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * name, bad name, empty number, bad number, duplicate number, duplicate short number. The
     * short number gets only the duplicate check, so an empty one passes.
     */
    private boolean validateInput() {
        final String appellation = appellationEt.getContent();
        if (TextUtils.isEmpty(appellation)) {
            ToastUtils2.showLongToastRes(R.string.appelation_empty_tip);
            return false;
        }
        if (!Verification.verifyAppelation(appellation)) {
            ToastUtils2.showLongToastRes(R.string.appelation_verify_tip);
            return false;
        }
        final String telNum = telEt.getContent();
        if (TextUtils.isEmpty(telNum)) {
            ToastUtils2.showLongToastRes(R.string.tel_num_empty_tip);
            return false;
        }
        if (!Verification.verifyMobile(telNum)) {
            ToastUtils2.showLongToastRes(R.string.tel_num_verify_tip);
            return false;
        }
        if (isPhoneNumExist()) {
            ToastUtils2.showLongToastRes(R.string.tel_num_exist);
            return false;
        }
        if (isShortNumExist()) {
            ToastUtils2.showLongToastRes(R.string.short_tel_num_exist);
            return false;
        }
        return true;
    }

    /**
     * Linear scan of the existing numbers; null or empty entries are skipped, so they never match.
     */
    private boolean isPhoneNumExist() {
        final String phoneNum = telEt.getContent();
        for (int i = 0; i < guardianPhoneList.size(); i++) {
            String thePhoneNum = guardianPhoneList.get(i);
            if (thePhoneNum != null && !thePhoneNum.isEmpty()) {
                if (thePhoneNum.equals(phoneNum)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty short number never counts as a duplicate, so several guardians can leave it blank.
     */
    private boolean isShortNumExist() {
        final String shortNum = shortTelEt.getContent();
        if (shortNum == null || shortNum.isEmpty()) {
            return false;
        }
        for (int i = 0; i < guardianShortPhoneList.size(); i++) {
            String theShortNum = guardianShortPhoneList.get(i);
            if (theShortNum != null && !theShortNum.isEmpty()) {
                if (theShortNum.equals(shortNum)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (Build.VERSION.SDK_INT <= 11) {
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * The blocks below are separate ifs, not one else chain. The last block routes camera, gallery
     * and crop results, and its else shows the cropper's error for any request once resultCode
     * equals Crop.RESULT_ERROR.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult,requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == REQUEST_CHOOSE_RELATION && resultCode == Activity.RESULT_OK) {
            chosenImageIndex = data.getIntExtra("ExtraChooseImageIndex", -1);
            chosenAppellation = data.getStringExtra("ExtraChooseAppellation");
            appellationEt.setText(chosenAppellation);
            // The relation picture replaces the avatar only while no photo is shown, whether
            // cropped here or passed in.
            if (outputImageUri == null && avatarBitmap == null)
                RelationImageHelper.setRelationImage(avatarImageView, chosenImageIndex);
            Logger.d(TAG, "mChooseImageIndex=" + chosenImageIndex + ",mChooseAppellation=" + chosenAppellation);
        }
        if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            if (resultCode == Activity.RESULT_OK) {
                bluetoothRequestCount = 0;
                startAddOrDeleteRecord();
            } else {
                // Trace: the first prompt sets the count to 1, and a refusal asks again (2), then
                // again (3); the third refusal finds 3 > 2 and resets to 0, so the user sees at
                // most three prompts.
                if (bluetoothRequestCount <= 2) {
                    requestBluetoothEnable();
                } else {
                    bluetoothRequestCount = 0;
                }
            }
        }
        // One number fills the field at once; with several, the list is kept and the chooser is
        // put off until onResumeFragments.
        if (resultCode == Activity.RESULT_OK && requestCode == ContactUtils.REQUEST_PICK_CONTACT) {
            phoneNumList = ContactUtils.readContactPhoneNumbers(this, data);
            if (phoneNumList != null) {
                if (phoneNumList.size() == 1) {
                    telEt.setContent(phoneNumList.get(0));
                    phoneNumList = null;
                } else {
                    showPhoneNumDialog = true;
                }
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            // Camera flow: the photo was written to FamilyImageUploader.getImageUri, and startCrop
            // crops from that same Uri.
            if (requestCode == REQUEST_CAMERA) {
                isFromCamera = true;
                startCrop();
            } else if (requestCode == Crop.REQUEST_PICK) {
                isFromCamera = false;
                beginCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                isFromCamera = false;
                outputImageUri = Crop.getOutput(data);
                Logger.d(TAG, "mOutputImageUri:" + outputImageUri);
                if (outputImageUri == null) return;
                if (guardianBean != null) {//如果是修改亲情号码，需要立即将头像保存
                    // In update mode the photo is uploaded at once. In add mode it is only
                    // previewed here. A bitmap left from an earlier crop whose upload failed is
                    // dropped, so uploadFamilyNumImage decodes this crop.
                    imageBitmap = null;
                    uploadImageAndParse();
                } else {
                    // Add mode only decodes and previews; the decoded bitmap stays in imageBitmap,
                    // where saveInputState and uploadFamilyNumImage can reuse it.
                    loadSampledBitmap();
                    if (imageBitmap != null) {
                        avatarImageView.setImageBitmap(BitmapUtils.scaleBitmap(imageBitmap));
                    }
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            ToastUtils2.showLongToast(Crop.getError(data).getMessage());
        }
    }

    /**
     * Camera crops go to capture_cropped and gallery crops to cropped in the cache directory, so
     * the two flows write different files; both crops are square.
     */
    private void startCrop() {
        File destFile = null;
        if (isFromCamera) {
            destFile = new File(getCacheDir(), "capture_cropped");
        } else {
            destFile = new File(getCacheDir(), "cropped");
        }
        // The source is the same Uri that onCameraPicked passes as the camera's EXTRA_OUTPUT.
        Crop.of(FamilyImageUploader.getImageUri(this), Uri.fromFile(destFile)).asSquare().start(this);
    }


    /**
     * Each prompt increments the counter that onActivityResult uses to cap the retries.
     */
    private void requestBluetoothEnable() {
        bluetoothRequestCount++;
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
    }

    /**
     * The camera writes the full-size photo to the Uri from FamilyImageUploader.getImageUri;
     * startCrop reads it from there once REQUEST_CAMERA returns OK.
     */
    @Override
    public void onCameraPicked() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FamilyImageUploader.getImageUri(this));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Crop.pickImage opens the gallery picker; its result comes back under Crop.REQUEST_PICK.
     */
    @Override
    public void onGalleryPicked() {
        Crop.pickImage(this);
    }

    private void beginCrop(Uri source) {
        Logger.d(TAG, "beginCrop");
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Writes the current name, numbers, picture index, family id (update mode only) and the Base64
     * image into the cn.ixneto.appring.add_guardian preference file.
     */
    private void saveInputState() {
        final String appelation = appellationEt.getContent();
        final String telNum = telEt.getContent();
        final String shortTelNum = shortTelEt.getContent();
        PreferenceUtils.putString2("cn.ixneto.appring.add_guardian", "key_appelation", appelation);
        PreferenceUtils.putString2("cn.ixneto.appring.add_guardian", "key_tel_num", telNum);
        PreferenceUtils.putString2("cn.ixneto.appring.add_guardian", "key_shortTel_num", shortTelNum);
        PreferenceUtils.putInt2("cn.ixneto.appring.add_guardian", "key_image_index", chosenImageIndex);
        if (guardianBean != null) {
            PreferenceUtils.putString2("cn.ixneto.appring.add_guardian", "key_family_num_id", guardianBean.getFamilyNumId());
        }
        PreferenceUtils.putString2("cn.ixneto.appring.add_guardian", "key_image_str", ImageBase64.bitmapToBase64(outputImageUri, imageBitmap));
    }

    /**
     * Stops at the first unmet need: valid input, API 18 or later, BLE hardware, a bound watch.
     * Each failure disables the submit button, and the last one also greys it; input state is
     * saved only once all pass.
     */
    private void checkDeviceAndSubmit() {
        if (!validateInput()) {
            return;
        }

        if (Build.VERSION.SDK_INT < 18) {
            ToastUtils2.showLongToastRes(R.string.sytem_version_too_low);
            submitBtn.setEnabled(false);
            return;
        }
        if (!BluetoothLeChecker.isBleHardwareAvailable(this)) {
            ToastUtils2.showLongToastRes(R.string.ble_hardware_not_support);
            submitBtn.setEnabled(false);
            return;
        }
        if (DataManager.getInstance().getCurrentChildInfo() == null || TextUtils.isEmpty(DataManager.getInstance().getCurrentChildInfo().getWatchId())) {
            ToastUtils2.showLongToastRes(R.string.no_device_bind_tip);
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundColor(Color.GRAY);
            return;
        }
        saveInputState();
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Bluetooth is requested when the adapter is missing or off; an OK later in
        // onActivityResult goes on to startAddOrDeleteRecord.
        if (Build.VERSION.SDK_INT >= 18) {
            final BluetoothAdapter bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                requestBluetoothEnable();
            } else {
                startAddOrDeleteRecord();
            }
        }
    }

    /**
     * Starts BleService before opening the record screen; in update mode it also passes the update
     * flag and whether a voice record exists.
     */
    private void startAddOrDeleteRecord() {
        startService(new Intent(this, BleService.class));
        Intent intent = new Intent(this, AddOrDeleteRecordActivity.class);
        if (guardianBean != null) {
            intent.putExtra(EXTRA_UPDATE_GUARDIAN_FLAG, true);
            intent.putExtra(EXTRA_HAS_RECORD, guardianBean.isVoiceFlag());
        }
        startActivity(intent);
    }

    /**
     * The first pass reads only the bounds, the second decodes at the chosen sample size, and then
     * the EXIF rotation is applied. The result is stored in imageBitmap as well as returned.
     */
    private Bitmap loadSampledBitmap() {
        final String selectedImagePath = outputImageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(outputImageUri.getPath(), options);
        Logger.d(TAG, "selectedImagePath:" + selectedImagePath);
        // Calculate inSampleSize
        int inSampleSize = 1;
        // Example: a 1000x800 crop doubles to 2 (500, 400), 4 (250, 200) and 8 (125, 100), then
        // stops because 1000/16 = 62 < 80, giving about 125x100. Either side under 160 keeps the
        // factor at 1.
        while (options.outWidth / inSampleSize / 2 >= THUMB_SIZE && options.outHeight / inSampleSize / 2 >= THUMB_SIZE) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        // Apply the rotation read from the image
        int rotate = BitmapUtils.getExifRotation(outputImageUri);
        // The rotation angle comes from the EXIF data of the cropped file itself.
        imageBitmap = BitmapUtils.rotateBitmap(decodedBitmap, rotate);
        return imageBitmap;
    }

    /**
     * FutureTask.done() also fires when the callable throws, so the UI step always runs, and a
     * failure comes out of get() there.
     */
    final void uploadImageAndParse() {
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask<String>(new AddOrUpdateNameCallable(this)) {
            @Override
            protected void done() {
                // The inner this is the FutureTask, which selects the overload that takes the
                // task.
                runOnUiThread(() -> uploadImageAndParse(this));
            }
        }).start();
    }

    /** Runs on the UI thread after the upload has finished, so get() returns at once. */
    final void uploadImageAndParse(FutureTask<String> futureTask) {
        try {
            // get() rethrows a failure of the callable as ExecutionException, and a null or
            // non-JSON result fails the parse below; each ends in the catch with the network
            // toast.
            String result = futureTask.get();
            Logger.d(TAG, "result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            // The reply wraps its payload in a d object; Data is the text true on success, and
            // otherwise Message holds the text shown to the user.
            JSONObject secondLayerJson = jsonObject.getJSONObject("d");
            Logger.d(TAG, "secondLayerJson:" + secondLayerJson);
            final String message = secondLayerJson.optString("Message");
            final String data = secondLayerJson.optString("Data");
            Logger.d(TAG, "Message:" + message);
            Logger.d(TAG, "Data:" + data);
            // The progress dialog is dismissed before either outcome is reported.
            dismissProgress();
            if ("true".equals(data)) {
                ToastUtils2.showLongToastRes(R.string.upload_image_succeed_tip);
                // Update mode shows the uploaded picture scaled down and then frees the bitmap;
                // add mode returns to GuardianActivity and clears the activities above it.
                if (guardianBean != null) {
                    if (imageBitmap != null) {
                        avatarImageView.setImageBitmap(BitmapUtils.scaleBitmap(imageBitmap));
                        imageBitmap.recycle();
                        imageBitmap = null;
                    }
                } else {
                    Intent intent = new Intent(this, GuardianActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                ToastUtils2.showLongToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            ToastUtils2.showLongToastRes(R.string.network_exception);
        }
    }

    /**
     * Performs a blocking HTTP POST, so it must not run on the UI thread. It returns the raw reply
     * body or an exception's text, or null when there is no crop, no login, no child in update
     * mode, or no family id in add mode.
     */
    final String uploadFamilyNumImage() {
        if (outputImageUri != null && DataManager.getInstance().getLoginResponse() != null) {
            if (guardianBean != null && DataManager.getInstance().getCurrentChildInfo() == null) {
                return null;
            }
            if (imageBitmap == null)
                loadSampledBitmap();
            // Base64 uses + but never a space, so each space is mapped back to +.
            final String base64Img = ImageBase64.bitmapToBase64(outputImageUri, imageBitmap).replace(' ', '+');
            HttpClient client = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId() + "");
                jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId() + "");
                jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
                if (guardianBean != null) {
                    jsonObject.put("familyNumId", guardianBean.getFamilyNumId());
                } else {
                    if (familyNumId != null && !familyNumId.isEmpty()) {
                        jsonObject.put("familyNumId", familyNumId);
                    } else {
                        return null;
                    }
                }
                jsonObject.put("image", base64Img);
                // A new client is made for each call; its connection manager is shut down in
                // finally, whether the post succeeds or throws.
                client = new DefaultHttpClient();
                HttpPost post = new HttpPost(ApiConfig.IMAGE_BASE_URL + "/Service/V2/ImageService.asmx/UploadFamilyNumImageV2");// 创建httpPost
                post.setHeader("Accept", "application/json");
                post.setHeader("Content-type", "application/json");
                StringEntity entity = new StringEntity(jsonObject.toString());
                post.setEntity(entity);
                HttpResponse response = client.execute(post);
                // The body is returned as text whatever the HTTP status; uploadImageAndParse
                // decides success from its JSON.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text is returned in place of a reply; it is not JSON, so the parse
                // step reports a network error.
                return e.toString();
            } finally {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return null;
    }

    /**
     * -1 stands for no current picture, which is the add-mode case.
     */
    private int getGuardianImageIndex() {
        if (guardianBean != null) {
            return guardianBean.getImageIndex();
        }
        return -1;
    }

    @Override
    public void onRelationSelected(int imageIndex) {
        Logger.d(TAG, "onChooseRelation,imageIndex=" + imageIndex);
    }

    /**
     * The dialog is built once and then reused, so it keeps the picture index it was created with.
     */
    private void showRelationDialog() {
        if (relationDialog == null) {
            relationDialog = ChooseRelationDialogFragment.newInstance(getGuardianImageIndex(), this);
        }
        relationDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Uses AspectJ's reflection Factory to build the static description of onClick that the click
     * path passes along as a join point; the static initializer runs it once.
     */
    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("AddOrUpdateGuardianActivity.java", AddOrUpdateGuardianActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.guardian.AddOrUpdateGuardianActivity", "android.view.View", "v", "", "void"), 611);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, v);
        debounceClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Dispatches by view id. The button and the title bar's right text both submit, and the left
     * text closes the screen. The relation field opens the picker only in add mode; in update mode
     * it shows a toast instead.
     */
    private static final void handleClick(AddOrUpdateGuardianActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.addOrDeleteRecordBtn:
                activity.submit();
                return;
            case R.id.addressbookImageView:
                // Contact picking starts with ContactUtils' permission request.
                ContactUtils.requestContactPermission(activity);
                return;
            case R.id.appelationCustomET:
                if (activity.guardianBean != null) {
                    ToastUtils2.showShortToastRes(R.string.cannot_modify_guardian_relationship);
                    return;
                } else {
                    activity.startChooseRelation();
                    return;
                }
            case R.id.avatarImageView:
                activity.showIconChooser();
                return;
            case R.id.leftActionTv:
                activity.finish();
                return;
            case R.id.rightActionTv:
                activity.submit();
                return;
            // Only reachable when initData has locked the number field for role type 1, because
            // only then does the field get a click listener.
            case R.id.telCustomET:
                ToastUtils2.showLongToastRes(R.string.manager_change_tel_num_tip);
                return;
            default:
                return;
        }
    }

    // Ignores a click that follows the previous one on the same view within 300 ms
    private static final void debounceClick(AddOrUpdateGuardianActivity activity, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The view is taken from the join point's arguments, and a click without a View argument
        // is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            // handleClick gets the listener's view, while the check used the view from the join
            // point; both are the same object because onClick built the join point from v.
            handleClick(activity, view, proceedingJoinPoint);
        }
    }
}
