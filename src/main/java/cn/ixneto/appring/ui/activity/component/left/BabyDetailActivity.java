/*
 * Shows and edits one child's profile. It loads the child from the launching intent or the
 * session's current child, fetches the avatar and the detail record over Volley, and fills a list
 * adapter whose row positions drive the edit actions. Edits come back through onActivityResult or
 * the pick-dialog listeners, are checked, and are posted as a full record by updateChildData with
 * only the changed key replaced. An avatar change goes from camera or gallery to the crop screen,
 * then to an upload on a worker thread whose JSON reply is handled on the UI thread. The
 * showProgress and hideProgress flags tie the loading dialog to onResumeFragments and the upload
 * handler, and avatar taps pass a double-click guard built from a join point that the static
 * initializer creates.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.friends.ui.watchContacts.ChooseIconFragment;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.baby.SchoolInfoActivity;
import cn.ixneto.appring.ui.activity.component.baby.TextEditActivity;
import cn.ixneto.appring.ui.activity.component.fence.HomePreviewActivity;
import cn.ixneto.appring.ui.activity.component.right.BabyQRCodeActivity;
import cn.ixneto.appring.ui.activity.main.SplashActivity;
import cn.ixneto.appring.ui.adapter.BabyDetailAdapter;
import cn.ixneto.appring.ui.adapter.item.BabyDetailItem;
import cn.ixneto.appring.ui.adapter.item.BabyDetailType;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyDetailActivity extends BaseNoActionBarActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, ChooseIconFragment.Listener {

    /**
     * Intent extra key that is set to true when this screen opens SchoolInfoActivity.
     */
    public static final String extraFromBabyDetail = "ExtraFromBabyDetail";

    /**
     * Intent extra key under which a caller may pass a serializable ChildTrackInfo; loadChildInfo
     * reads it before falling back to the session's current child.
     */
    public static final String extraChildInfo = "childInfo";

    /**
     * Request codes for startActivityForResult. onActivityResult checks them in a switch and then
     * in an if-chain against the crop library's codes, so a value shared with another code would
     * run both branches.
     */
    private static final int requestNickName = 0;

    private static final int requestHeight = 1;

    private static final int requestWeight = 2;

    private static final int requestClass = 3;

    public static final int requestCamera = 4;

    public static final int requestSpare = 5;

    public static final int requestPhone = 6;
    public static final int requestAvatar = 101;
    private static final int defaultSize = 80;
    /**
     * Static description of the onClick(View) execution, made once by initJoinPoints and reused
     * for every click.
     */
    private static JoinPoint.StaticPart joinPointSignature;

    static {
        // Runs when the class loads, before any instance exists, so onClick always finds
        // joinPointSignature set.
        initJoinPoints();
    }

    static final String TAG = BabyDetailActivity.class.getSimpleName();
    /**
     * Current detail record. The edit paths read old values from it and updateChildData copies
     * every field from it, so it must be non-null before any edit result arrives.
     */
    BabyDetailBean babyDetail;
    ImageView avatarImageView;
    /**
     * True once onResumeFragments has shown the loading dialog; the upload handler dismisses the
     * dialog only when this is set.
     */
    boolean hideProgress;
    boolean dateDialogShown = true;
    /**
     * Chooses the crop destination file: true after a camera capture, false after a gallery pick
     * or a finished crop.
     */
    private boolean capturing = false;
    private RelativeLayout avatarLayout;
    private ListView babyInfoListView;
    private BabyDetailAdapter infoAdapter;
    private TextView relationView;
    /**
     * Set by updateChildData for non-silent updates and cleared by the upload handler;
     * onResumeFragments shows the loading dialog again while it is true.
     */
    private boolean showProgress;
    /**
     * Each progress flag has its own monitor, and each setter notifies its monitor after writing.
     */
    private final Object progressShowLock = new Object();
    private final Object progressHideLock = new Object();
    /**
     * Created once per activity; showBirthdayPicker gives it to the date dialog the first time
     * that dialog is built.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);
    private DatePickerDialog datePickerDialog;
    private boolean isAdmin;
    /**
     * Child being shown, taken from the intent extra or the session; every request here sends its
     * childId.
     */
    private ChildTrackInfo childInfo;
    /**
     * Cropped image location from Crop.getOutput; postAvatarImage returns null while it is unset.
     */
    private Uri outputImageUri;
    /**
     * Bitmap decoded for upload; after a successful upload it is shown as the avatar, recycled and
     * set back to null.
     */
    private Bitmap chosenBitmap;

    /**
     * Crops a camera shot. The source comes from FamilyImageUploader.getImageUri, the same call
     * onCameraPicked passed as the capture output, and the crop result returns to onActivityResult
     * as Crop.REQUEST_CROP.
     */
    private void startCrop() {
        Uri sourceUri = FamilyImageUploader.getImageUri(BabyDetailActivity.this);
        // Camera crops write to "capture_cropped" and gallery crops to "cropped", so the two paths
        // use separate cache files.
        Uri destinationUri = capturing ? Uri.fromFile(new File(getCacheDir(), "capture_cropped")) :
                Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(sourceUri, destinationUri)
                .start(this);
    }

    private void openSchoolInfo() {
        Intent intent = new Intent(this, SchoolInfoActivity.class);
        intent.putExtra(extraFromBabyDetail, true);
        startActivity(intent);
    }

    /**
     * Returns without a request when the session or the child is missing.
     */
    private void loadChildAvatar() {
        if (false == DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        if (childInfo == null) {
            return;
        }

        String url = childInfo.getImageUrl();
        // A maximum width and height of 0 tell Volley to keep the image at its decoded size; the
        // bitmap goes to AvatarResponseListener.
        ImageRequest request = new ImageRequest(url,
                new AvatarResponseListener(this),
                0, 0, Bitmap.Config.ARGB_8888, null);
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The fragment reports back through onCameraPicked or onGalleryPicked, because this activity
     * is passed in as its Listener.
     */
    private void showChooseIconDialog() {
        ChooseIconFragment fragment = ChooseIconFragment.newInstance(this);
        fragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Offers boy, then girl, in that order; genderToCode maps index 0 to 1 and any other index to
     * 2, the same codes that sexLabel reads back.
     */
    private void showGenderDialog() {
        String[] stringArray = new String[]{
                AppResources.getString(R.string.boy),
                AppResources.getString(R.string.girl)};
        ListDialogBean item = new ListDialogBean(
                AppResources.getString(R.string.gender), stringArray);

        SexPickListener genderListener = new SexPickListener(this);

        ListDialogFragment fragment = ListDialogFragment.newInstance(item, genderListener);
        fragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The same grades array goes to the dialog and to GradePickListener, so both see the same
     * index order.
     */
    private void showGradeDialog() {
        String[] grades = AppResources.getStringArray(R.array.grade_array);
        ListDialogBean item = new ListDialogBean(
                AppResources.getString(R.string.grade), grades);
        GradePickListener gradeListener = new GradePickListener(
                this, grades);
        ListDialogFragment fragment = ListDialogFragment.newInstance(item, gradeListener);
        fragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Requests the user's child track list with only the user id and session key, and sends the
     * reply to ChildTrackInfoResponseListener. The upload handler calls it after a successful
     * avatar change.
     */
    final void loadChildTrackList() {
        if (false == DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/ChildrenService" +
                        ".asmx/GetMainChildTrackListZipV2",
                request,
                new ChildTrackInfoResponseListener(this, ChildTrackInfo.class),
                new BabyDetailErrorListener(this));
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Only RESULT_OK results are handled, and each one passes two dispatches: the switch handles
     * the text edits, and the if-chain below handles the image steps. Every other request code
     * falls through both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.debug(TAG, "onActivityResult," + "requestCode=" + requestCode + "," + "resultCode=" + resultCode);
        if (resultCode == RESULT_OK) {
            String newContent;
            switch (requestCode) {
                case requestNickName:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_NICK_NAME");
                    // Nickname changes skip verification; they only need to be non-empty and
                    // different from the old value.
                    newContent = intent.getStringExtra("ExtraNewContent");
                    submitContentIfAltered(babyDetail.getNickName(), newContent,
                            "verifyNickName", "nickName");
                    break;
                case requestHeight:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_HEIGHT");
                    newContent = intent.getStringExtra("ExtraNewContent");
                    // Height, weight and class are checked through runVerification by method name;
                    // for example, "verifyStature" calls Verification.verifyStature(newContent).
                    runVerificationAndSubmit(babyDetail.getHeight(), newContent,
                            "verifyStature", "height");
                    break;
                case requestWeight:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_WEIGHT");
                    newContent = intent.getStringExtra("ExtraNewContent");
                    runVerificationAndSubmit(babyDetail.getWeight(), newContent,
                            "verifyWeight", "weight");
                    break;
                case requestClass:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_CLASS");
                    newContent = intent.getStringExtra("ExtraNewContent");
                    runVerificationAndSubmit(babyDetail.getClasses(), newContent,
                            "verifyClass", "classes");
                    break;
                case requestPhone:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_PHONE");
                    newContent = intent.getStringExtra("ExtraNewContent");
                    // Phone numbers go to their own endpoint through updateWatchPhone, not to
                    // UpdateChildV2.
                    submitPhoneNumberIfChanged(babyDetail.getPhoneNum(), newContent);
                    break;
                default:
                    break;
            }

            // The image steps chain: a camera result leads to startCrop, a picked image leads to
            // startCropImage, and a finished crop leads to the upload.
            if (requestCode == requestCamera) {
                capturing = true;
                startCrop();
            } else if (requestCode == Crop.REQUEST_PICK) {
                capturing = false;
                // intent.getData() holds the picked image's uri.
                startCropImage(intent.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                capturing = false;
                // Crop.getOutput reads the cropped uri from the result intent; without one there
                // is nothing to upload.
                outputImageUri = Crop.getOutput(intent);
                Logger.debug(TAG, "mOutputImageUri:" + outputImageUri);
                if (outputImageUri == null) {
                    return;
                }
                // The uri is now in outputImageUri, which postAvatarImage reads.
                handleUploadResult();
            }
        }
    }

    /**
     * The isPressed check ignores checked changes made in code, so only a toggle the user pressed
     * sends the push-flag update. The login and child checks come next, and the loading dialog is
     * shown before the request is queued.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.debug(TAG, "isChecked:" + isChecked);
        if (buttonView.isPressed() == false) {
            Logger.debug(TAG, "not pressed");
            return;
        }

        if (false == DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            request.put("childId", childInfo.getChildId());
            // The server takes the flag as the string "1" or "0".
            request.put("recvPushFlag", isChecked ? "1" : "0");
            request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/UpdateFamilyNumRecvPushFlag", request,
                new BabySettingResponseListener(this),
                new BabySettingErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Sends every click through aroundViewClick with a join point built from the static signature,
     * so the double-click check runs before onViewClick.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this, this, v);
        aroundViewClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * With a saved state the views are not set up and no data is loaded; onRestoreInstanceState
     * then sends the user to SplashActivity. A fresh start calls initView first, because
     * bindBabyDetail writes to relationView and infoAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        setContentView(R.layout.activity_baby_detail);

        if (savedInstanceState != null) {
            Logger.debug(TAG, "savedInstanceState is not null");
        } else {
            initView();
            loadChildInfo(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    /**
     * Non-admins get a toast and nothing else. Positions follow the row order built in
     * bindBabyDetail: 0 nickname, 1 phone, 2 sex, 3 birthday, 4 QR code, 5 the empty spacer, 6
     * height, 7 weight, 8 grade. A position with no case does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(TAG, "onItemClick,position=" + position);
        if (isAdmin == false) {
            ToastUtils2.showLongToast(AppResources.getString(R.string.need_admin_right));
            return;
        }

        switch (position) {
            case 0:
                // The last two arguments are the minimum and maximum bounds handed to
                // TextEditActivity along with the input type.
                startTextEdit(AppResources.getString(R.string.edit_nick_name),
                        babyDetail.getNickName(),
                        AppResources.getString(R.string.nick_name_verify_error),
                        requestNickName,
                        TextEditActivity.inputType.string,
                        2,
                        10);
                break;
            case 1:
                startTextEdit(AppResources.getString(R.string.edit_phone),
                        babyDetail.getPhoneNum(),
                        AppResources.getString(R.string.phone_verify_err),
                        requestPhone,
                        TextEditActivity.inputType.numStr,
                        3,
                        11);
                break;
            case 2:
                showGenderDialog();
                break;
            case 3:
                showBirthdayPicker(babyDetail.getBrithday());
                break;
            case 4:
                Intent intent = new Intent(this, BabyQRCodeActivity.class);
                intent.putExtra(BabyQRCodeActivity.Companion.getChildInfoKey(), childInfo);
                startActivity(intent);
                break;
            case 6:
                // A stored "0" opens the editor blank instead of showing 0; weight below uses the
                // same rule.
                startTextEdit(AppResources.getString(R.string.edit_stature),
                        babyDetail.getHeight().equals("0") ? "" : babyDetail.getHeight(),
                        AppResources.getString(R.string.stature_verify_error),
                        requestHeight,
                        TextEditActivity.inputType.number,
                        10,
                        180);
                break;
            case 7:
                startTextEdit(AppResources.getString(R.string.edit_weight),
                        babyDetail.getWeight().equals("0") ? "" : babyDetail.getWeight(),
                        AppResources.getString(R.string.weight_verify_error),
                        requestWeight,
                        TextEditActivity.inputType.number,
                        1,
                        200);
                break;
            case 8:
                showGradeDialog();
                break;
            case 9:
                startTextEdit(AppResources.getString(R.string.edit_class),
                        babyDetail.getClasses(),
                        AppResources.getString(R.string.class_verify_error),
                        requestClass,
                        TextEditActivity.inputType.string,
                        1,
                        24);
                break;
            case 12:
                startActivity(new Intent(this, HomePreviewActivity.class));
                break;
            case 13:
                openSchoolInfo();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.debug(TAG, "onPostResume");
    }

    /**
     * Any restored state starts SplashActivity in a new task instead of rebuilding this screen.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            Logger.debug(TAG, "savedInstanceState is not null");
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    /**
     * Shows the loading dialog again if an update is still pending, and records in hideProgress
     * whether it did. The upload handler therefore dismisses only a dialog that was shown here.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.debug(TAG, "onResumeFragments");
        if (showProgress) {
            Logger.debug(TAG, "show progress dialog in OnResumeFragments");
            showLoadingDialog();
            setProgressHidden(true);
        } else {
            Logger.debug(TAG, "do not need to show progress dialog now in OnResumeFragments");
            setProgressHidden(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
    }

    // Converts an EXIF orientation value to a rotation in degrees.
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Passes FamilyImageUploader.getImageUri as the capture output; startCrop later reads the shot
     * from the same uri.
     */
    @Override
    public void onCameraPicked() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = FamilyImageUploader.getImageUri(BabyDetailActivity.this);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCamera);
    }

    /**
     * Writes hideProgress under its own monitor; onResumeFragments is the only caller shown here.
     */
    private void setProgressHidden(boolean hide) {
        synchronized (progressHideLock) {
            Logger.debug(TAG, "setShouldHideProgress:" + hide);
            hideProgress = hide;
            progressHideLock.notify();
        }
    }

    /**
     * The adapter starts with no items and is filled later by bindBabyDetail. The avatar layout,
     * the list rows and the toolbar back icon all call back into this activity.
     */
    private void initView() {
        avatarLayout = (RelativeLayout) findViewById(R.id.linear_img);
        avatarLayout.setOnClickListener(this);
        avatarImageView = (ImageView) findViewById(R.id.babyAvatarImageView);
        relationView = (TextView) findViewById(R.id.tv_relation);
        babyInfoListView = (ListView) findViewById(R.id.babyInfoListView);
        infoAdapter = new BabyDetailAdapter(this, null, this);
        babyInfoListView.setAdapter(infoAdapter);
        babyInfoListView.setOnItemClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText(getText(R.string.baby_detail));
        ImageView back = (ImageView) toolbar.findViewById(R.id.ic_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new BabyDetailClickListener(this));
    }

    /**
     * Maps server sex codes to labels: 1 is boy, 2 is girl, and any other value, including 0,
     * gives the not-set text.
     */
    private String sexLabel(int sex) {
        String sexText;
        switch (sex) {
            case 1:
                sexText = AppResources.getString(R.string.boy);
                break;
            case 2:
                sexText = AppResources.getString(R.string.girl);
                break;
            default:
                sexText = AppResources.getString(R.string.data_not_set);
        }
        return sexText;
    }

    /**
     * Writes showProgress under its own monitor; updateChildData sets it for non-silent updates
     * and the upload handler clears it.
     */
    final void setProgressShown(boolean show) {
        synchronized (progressShowLock) {
            Logger.debug(TAG, "setShouldShowProgress:" + show);
            showProgress = show;
            progressShowLock.notify();
        }
    }

    /**
     * The dialog is built once, starting on 2006-05-20 (DatePickerDialog months count from 0), and
     * then reused, so a birthday that fails to parse leaves the last date shown. A stored
     * "2015.03.08" parses with yyyy.MM.dd and becomes updateDate(2015, 2, 8).
     */
    private void showBirthdayPicker(String birthday) {
        dateDialogShown = true;
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, dateSetListener, 2006, 4, 20);
        }
        if (false == birthday.isEmpty()) {
            try {
                Date date = new SimpleDateFormat("yyyy.MM.dd").parse(birthday);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                System.out.println(e.getMessage());
            }
        }
        datePickerDialog.show();
    }

    /**
     * Skips empty or unchanged input, then drops input that fails the named Verification check.
     * For example, old "120" and new "120" sends nothing. Input that passes goes out as a
     * non-silent update.
     */
    private void runVerificationAndSubmit(String oldContent, String newContent,
                                          String verificationName, String paramName) {
        Logger.debug(TAG, "submitContentIfAltered,"
                + "oldContent=" + oldContent + "," + "newContent=" + newContent);
        if (TextUtils.isEmpty(newContent) == true) {
            return;
        }
        if (newContent.equals(oldContent)) {
            return;
        }

        boolean passVerification = runVerification(newContent, verificationName);
        if (passVerification == false) {
            return;
        }
        updateChildData(paramName, newContent, false);
    }

    /**
     * Uses the same empty and unchanged guard as the other edit paths, but with no verification
     * step.
     */
    private void submitPhoneNumberIfChanged(String oldNumber, String newNumber) {
        if (TextUtils.isEmpty(newNumber)) {
            return;
        }
        if (newNumber.equals(oldNumber)) {
            return;
        }
        updateWatchPhone(newNumber);
    }

    /**
     * The watch IMEI comes from babyDetail.getWatchId(), so the detail record must be loaded; the
     * reply goes to WatchInfoResponseListener and the loading dialog is shown first.
     */
    private void updateWatchPhone(String phoneNumber) {
        if (false == DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            request.put("childId", childInfo.getChildId());
            request.put("IMEI", babyDetail.getWatchId());
            request.put("phoneNum", phoneNumber);
            // The log line runs before SessionKey is added, so the logged params never contain the
            // session key.
            Logger.debug(TAG, "params:" + request);
            request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UpdateWatchPhoneNumV2"
                , request, new WatchInfoResponseListener(this),
                new BabyDetailRefreshErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Gallery images always crop into the "cropped" cache file.
     */
    private void startCropImage(Uri uri) {
        Logger.debug(TAG, "beginCrop");
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(uri, destinationUri)
                .start(this);
    }

    /**
     * Crop.pickImage opens the gallery picker, and its result returns to onActivityResult as
     * Crop.REQUEST_PICK.
     */
    @Override
    public void onGalleryPicked() {
        Crop.pickImage(BabyDetailActivity.this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logger.debug(TAG, "onSaveInstanceState");
    }

    // Lets the listener classes of this package reach the private members below.
    static void callBindBabyDetail(BabyDetailActivity activity, BabyDetailBean bean) {
        activity.bindBabyDetail(bean);
    }

    static void callUpdateChildData(BabyDetailActivity activity, String keyName, String newContent, boolean silent) {
        activity.updateChildData(keyName, newContent, silent);
    }

    /**
     * Runs BabyDetailNameCallable inside a FutureTask on a new thread; done() fires on that thread
     * when the call ends, whether it returns normally or throws.
     */
    private void handleUploadResult() {
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask<String>(new BabyDetailNameCallable(this)) {
            @Override
            protected void done() {
                // Inside the anonymous class, this is the FutureTask itself, which the overload
                // below reads.
                runOnUiThread(() -> handleUploadResult(this));
            }
        }).start();
    }

    /** Runs on the UI thread after the upload has finished, so get() returns at once. */
    private void handleUploadResult(FutureTask<String> task) {
        try {
            // The upload attempt has finished, so everything below runs on its result. Any
            // exception from the task or from parsing lands in the catch.
            String result = task.get();
            Logger.debug(TAG, "result:" + result);
            // The reply must wrap its payload under "d". A Data value of the string "true" means
            // success; otherwise Message is shown as a toast. A null or non-JSON result, such as
            // the exception text from postAvatarImage, throws here and ends in the network-error
            // toast.
            JSONObject json = new JSONObject(result).getJSONObject("d");
            Logger.debug(TAG, "secondLayerJson:" + json);
            String Message = json.optString("Message");
            String Data = json.optString("Data");
            Logger.debug(TAG, "Message:" + Message);
            Logger.debug(TAG, "Data:" + Data);
            // Progress is cleared before the result is judged, so success and failure both leave
            // no pending dialog flag.
            setProgressShown(false);
            if (hideProgress) {
                dismissProgress();
            }
            if ("true".equals(Data)) {
                // Clears the image loader's disc cache so that later loads fetch the new avatar
                // instead of a cached copy.
                ImageLoader.getInstance().clearDiscCache();
                ToastUtils2.showLongToastRes(R.string.upload_image_succeed_tip);
                if (chosenBitmap != null) {
                    Logger.debug(TAG, "mChosenBitmap is not null");
                    Bitmap bitmap = BitmapUtils.toAvatarBitmap(chosenBitmap);
                    avatarImageView.setImageBitmap(bitmap);
                    // The source bitmap is recycled and the field cleared once the avatar view
                    // holds the converted bitmap; the track list is then requested again.
                    chosenBitmap.recycle();
                    chosenBitmap = null;
                    loadChildTrackList();
                } else {
                    Logger.debug(TAG, "mChosenBitmap is null");
                }
            } else {
                ToastUtils2.showLongToast(Message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setProgressShown(false);
            if (hideProgress) {
                dismissProgress();
            }
            ToastUtils2.showLongToastRes(R.string.network_exception);
        }
    }

    // Maps the picked list index to the sex code used by the server.
    final int genderToCode(int index) {
        // For example, the dialog's second row, index 1, gives code 2.
        return index == 0 ? 1 : 2;
    }

    /**
     * Sends the whole child record copied from babyDetail, then puts paramName last so it replaces
     * that field; for example, paramName "height" with "125" overwrites the height copied a few
     * lines earlier. With silent false it also sets showProgress before queueing, and both
     * listeners receive the same silent flag.
     */
    private void updateChildData(String paramName, String newContent, boolean silent) {
        Logger.debug(TAG, "updateChildData," + "keyName:" + paramName
                + ",newContent:" + newContent);
        JSONObject request = new JSONObject();
        try {
            request.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
            request.put("childId", childInfo.getChildId());
            request.put("nickName", babyDetail.getNickName());
            request.put("age", babyDetail.getAge());
            request.put("grade", babyDetail.getGrade());
            request.put("classes", babyDetail.getClasses());
            request.put("brithday", babyDetail.getBrithday());
            request.put("sex", babyDetail.getSex());
            request.put("height", babyDetail.getHeight());
            request.put("weight", babyDetail.getWeight());
            request.put("school", babyDetail.getSchool());
            request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            // Must stay after the copied fields; putting it earlier would let the copy overwrite
            // the new value.
            request.put(paramName, newContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UpdateChildV2",
                request, new BabyUpdateResponseListener(this, silent),
                new BabyUpdateErrorListener(this, silent));
        if (silent == false) {
            setProgressShown(true);
        }
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    // Calls the named static check of Verification on the new content.
    private boolean runVerification(String newContent, String verificationName) {
        boolean result;
        try {
            Method method = Verification.class.getMethod(verificationName, String.class);
            Object invoke = method.invoke(null, newContent);
            result = (Boolean) invoke;
        } catch (Exception e) {
            // Every failure counts as not verified: a missing method, a non-Boolean result, or a
            // null return that fails unboxing into the boolean.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Works like runVerificationAndSubmit without the verification step; only nicknames use it.
     */
    private void submitContentIfAltered(String oldContent, String newContent,
                                        String verificationName, String paramName) {
        Logger.debug(TAG, "submitContentIfAltered,"
                + "oldContent=" + oldContent + "," + "newContent=" + newContent);
        if (TextUtils.isEmpty(newContent) == true) {
            return;
        }
        if (newContent.equals(oldContent)) {
            return;
        }
        updateChildData(paramName, newContent, false);
    }

    /**
     * The intent extra takes priority over the session's current child, and with neither the
     * method returns before any request. The avatar request is queued first, then GetChildByIndex,
     * whose reply BabyDetailResponseListener parses as a BabyDetailBean.
     */
    final void loadChildInfo(boolean queryAvatar) {
        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra(extraChildInfo);
        if (childInfo == null) {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
            if (childInfo == null) {
                return;
            }
        }
        // Only role type 1 counts as admin; onItemClick blocks every edit for anyone else.
        isAdmin = childInfo.getRoleType() == 1;
        if (queryAvatar) {
            loadChildAvatar();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", childInfo.getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/ChildrenService.asmx/GetChildByIndex",
                jsonObject, new BabyDetailResponseListener(this, BabyDetailBean.class),
                new BabyDetailErrorListener2(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Rebuilds all nine rows each time: five content rows, an empty spacer, then height, weight
     * and grade. Titles come from baby_detail_title_array at indexes 0 to 7, skipping the spacer,
     * so that array needs at least eight entries.
     */
    private void bindBabyDetail(BabyDetailBean bean) {
        String[] itemArray = AppResources.getStringArray(R.array.baby_detail_title_array);
        List<BabyDetailItem> list = new ArrayList<BabyDetailItem>();
        String notSet = AppResources.getString(R.string.data_not_set);
        relationView.setText(getString(R.string.relation, bean.getCallName()));
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[0],
                bean.getNickName()
        ));
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[1],
                bean.getPhoneNum()
        ));
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[2],
                sexLabel(bean.getSex())));
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[3],
                (bean.getBrithday().isEmpty()) ? notSet : bean.getBrithday()));
        // The QR row has no value text; tapping it opens BabyQRCodeActivity with the child info.
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[4],
                ""));
        list.add(new BabyDetailItem(BabyDetailType.Empty));
        // For example, height "120" shows as "120" followed by a space and the cm unit string; a
        // "0" height is shown as it is.
        String heightDescription = String.format("%s %s",
                bean.getHeight(), AppResources.getString(R.string.data_cm));
        String weightDescription = String.format("%s %s",
                bean.getWeight(), AppResources.getString(R.string.data_kg));
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[5],
                heightDescription
        ));
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[6],
                weightDescription));
        list.add(new BabyDetailItem(
                BabyDetailType.Content,
                itemArray[7],
                (bean.getGrade().isEmpty()) ? notSet : bean.getGrade()));
        infoAdapter.setItems(list);
    }

    /**
     * Both the avatar image and its layout open the icon chooser, but only a tap on the image also
     * logs the "ClickChooseHeadImage" analytics event. Other ids do nothing.
     */
    private static final void onViewClick(BabyDetailActivity babyDetailActivity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.babyAvatarImageView:
                MobclickAgent.onEvent(babyDetailActivity, "ClickChooseHeadImage");
                babyDetailActivity.showChooseIconDialog();
                break;
            case R.id.linear_img:
                babyDetailActivity.showChooseIconDialog();
                break;
        }
    }

    // Runs the click body unless the same view was clicked again too quickly.
    private static final void aroundViewClick(BabyDetailActivity babyDetailActivity, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The guard uses the first View among the join point's arguments and drops the click if
        // there is none; 300L is passed as the window to DoubleClickChecker.
        Object[] args = proceedingJoinPoint.getArgs();
        View v = null;
        for (Object object :
                args) {
            if (object instanceof View) {
                v = (View) object;
                break;
            }
        }
        if (v == null) {
            return;
        }
        if (DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // Dispatches with the view given to onClick; for onClick(v) this is the same object found
        // in the arguments.
        onViewClick(babyDetailActivity, view, proceedingJoinPoint);

    }

    /**
     * Builds the static part that describes public onClick(View) returning void in this class.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BabyDetailActivity.java", BabyDetailActivity.class);
        joinPointSignature = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity", "android.view.View", "v", "", "void"), 311);
    }

    /**
     * Opens nothing when TimeUtils.isSecondElapsed() returns false.
     */
    private void startTextEdit(String headerText, String oldContent, String remindText,
                               int requestCode, TextEditActivity.inputType inputType, int minLimitation, int maxLimitation) {
        if (!TimeUtils.isSecondElapsed()) {
            return;
        }
        Intent intent = new Intent(this, TextEditActivity.class);
        intent.putExtra("ExtraTitle", headerText);
        intent.putExtra("ExtraOldContent", oldContent);
        intent.putExtra("ExtraRemindText", remindText);
        // The request code is sent both as an extra and as the result code, so the edited text
        // returns to onActivityResult under the same code.
        intent.putExtra("ExtraRequestCode", requestCode);
        intent.putExtra("ExtraShowDigitOnly", inputType);
        intent.putExtra("ExtraMinLimitation", minLimitation);
        intent.putExtra("ExtraMaxLimitation", maxLimitation);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when there is no cropped uri, no login or no child, and otherwise the raw
     * response body. On any exception it returns the exception's text, which the upload handler
     * cannot parse and reports as a network error. The execute call blocks, so this runs on a
     * worker thread such as the one handleUploadResult starts.
     */
    final String postAvatarImage() {
        if (outputImageUri == null) {
            return null;
        }
        if (DataManager.getInstance().getLoginResponse() == null) {
            return null;
        }
        if (childInfo == null) {
            return null;
        }
        // Sets chosenBitmap as a side effect; the upload handler later shows it and recycles it.
        chosenBitmap = ImageBase64.loadScaledBitmap(outputImageUri);
        String base64String = ImageBase64.bitmapToBase64(outputImageUri,
                chosenBitmap);
        Logger.debug(TAG, "mChosenBitmap==null is " + (chosenBitmap == null));
        // Every space in the Base64 text becomes '+' before the text is put into the JSON body.
        String formatedData = base64String.replace(' ', '+');
        HttpClient httpClient = null;
        try {
            JSONObject request = new JSONObject();
            request.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
            request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            request.put("childId", "" + childInfo.getChildId());
            request.put("image", formatedData);

            httpClient = new DefaultHttpClient();
            HttpPost uploadPost = new HttpPost(ApiConfig.IMAGE_BASE_URL
                    + "/Service/V2/ImageService.asmx/UploadImageV2");
            uploadPost.setHeader("Accept", "application/json");
            uploadPost.setHeader("Content-type", "application/json");
            StringEntity entity = new StringEntity(request.toString());
            uploadPost.setEntity(entity);
            HttpResponse response = httpClient.execute(uploadPost);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        } finally {
            // Shutting down the connection manager on every path releases the client's
            // connections, including after a failed execute.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
