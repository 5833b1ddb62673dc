/*
 * Shows and edits one child's profile. On a fresh start it takes the child from the intent extra
 * or from DataManager, fetches the detail record from GetChildByIndex, and renders it as rows in a
 * BabyInfoAdapter list. An admin's row taps open TextEditActivity, a list dialog or a date picker.
 * Those results arrive through onActivityResult or dialog callbacks and go to updateChildField,
 * which posts the whole current record with one field replaced and then refetches the detail and
 * the child track list. A new avatar goes from camera or album through the crop library, is
 * uploaded over HTTP on a worker thread, and is handled back on the UI thread. Two lock-guarded
 * flags decide whether a background response dismisses a loading dialog that onResumeFragments
 * showed.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.cache.AppCacheUtils;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanListResponseListener;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.ui.watchContacts.ChooseIconFragment;
import cn.ixneto.appring.ui.adapter.BabyInfoAdapter;
import cn.ixneto.appring.ui.adapter.item.BabyDetailItem;
import cn.ixneto.appring.ui.adapter.item.BabyDetailType;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.avtivity.component.baby.SchoolInfoActivity;
import cn.ixneto.appring.ui.avtivity.component.baby.TextEditActivity;
import cn.ixneto.appring.ui.avtivity.component.fence.HomePreviewActivity;
import cn.ixneto.appring.ui.avtivity.component.right.BabyQRCodeActivity;
import cn.ixneto.appring.ui.avtivity.main.SplashActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.listener.ListItemClickListener;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppLogCodec;
import cn.ixneto.appring.utils.AvatarUploader;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.TimeFormatUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own listeners: clicks on the avatar area, taps on list rows, the
 * push-flag switch, and ChooseIconFragment's album or camera choice.
 */
public class BabyDetailActivity extends BaseNoActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,ChooseIconFragment.IconChooserListener {

    /**
     * Used as the log tag and also as the fragment tag for every dialog this activity shows.
     */
    private static final String TAG = BabyDetailActivity.class.getSimpleName();
    /**
     * Intent extra key for a serializable ChildTrackInfo; when the extra is absent, openLoginPage
     * falls back to DataManager's current child.
     */
    public static final String CHILD_INFO_KEY = "childInfo";
    /**
     * Request codes for startActivityForResult. They must differ from each other and from the crop
     * library's codes, because onActivityResult runs one switch on them and then tests the avatar
     * codes in the same call.
     */
    private static final int REQUEST_NICK_NAME = 0;
    private static final int REQUEST_HEIGHT = 1;
    private static final int REQUEST_WEIGHT = 2;
    private static final int REQUEST_CLASS = 3;
    public static final int REQUEST_PHONE = 6;
    public static final int REQUEST_CAPTURE_IMAGE = 4;
    public static final int REQUEST_PICK_PHOTO = 5;
    /**
     * Set as the activity result once performLogout has stored a fresh child track list, so the
     * caller can tell that child data changed.
     */
    public static final int RESULT_CHILD_UPDATED = 101;
    /**
     * Boolean extra, sent as true, that tells SchoolInfoActivity it was opened from here.
     */
    public static final String EXTRA_FROM_BABY_DETAIL = "ExtraFromBabyDetail";
    private static final int MAX_AVATAR_SIZE = 80;

    private ImageView avatarImageView;
    private TextView relationText;
    private RelativeLayout avatarLayout;
    private ListView babyInfoListView;
    private BabyInfoAdapter infoAdapter;
    /**
     * Last record received from the server; it stays null until the first successful response. Row
     * clicks, edit results and updateChildField all read it.
     */
    private BabyDetailBean babyDetail;
    private DatePickerDialog datePickerDialog;
    /**
     * Decoded on the upload worker thread in uploadAvatarImage. After a successful upload it is
     * read, recycled and cleared on the UI thread.
     */
    private Bitmap chosenBitmap;
    private ChildTrackInfo childInfo;
    /**
     * True when the child's role type is 1. Every row edit in onItemClick requires it.
     */
    private boolean isAdmin;
    /**
     * Crop output URI. It is set in onActivityResult before the upload thread reads it.
     */
    private Uri outputImageUri;
    /**
     * Chooses the crop destination file in startCropFromCamera: true gives "capture_cropped",
     * false gives "cropped".
     */
    private boolean isCaptureMode = false;
    /**
     * shouldShowProgress is true while an update that has no dialog of its own is in flight.
     * shouldHideProgress is true once onResumeFragments has shown the dialog, which tells the
     * response handler to dismiss it. Each flag is written under its own lock.
     */
    private boolean shouldShowProgress;
    private boolean shouldHideProgress;
    private final Object progressShowLock = new Object();
    private final Object progressHideLock = new Object();
    /**
     * Lets only the first onDateSet after each showBirthdayPicker call through; later calls before
     * the next show are ignored.
     */
    private boolean shouldHandleDateSet = true;

    /**
     * When the activity is restored, views are not set up and nothing is loaded;
     * onRestoreInstanceState, which Android calls only with a non-null bundle, then starts
     * SplashActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        setContentView(R.layout.activity_baby_detail);
        if (savedInstanceState != null) {
            Logger.debug(TAG, "savedInstanceState is not null");
        } else {
            initViews();
            // Passing true also loads the avatar. Later refreshes after edits pass false.
            openLoginPage(true);

        }
    }

    /**
     * Binds the views and click targets. The list adapter starts with no data until showBabyDetail
     * fills it.
     */
    private void initViews() {
        avatarLayout = (RelativeLayout) findViewById(R.id.linear_img);
        avatarLayout.setOnClickListener(this);
        avatarImageView = (ImageView) findViewById(R.id.babyAvatarImageView);
        relationText = (TextView) findViewById(R.id.tv_relation);
        babyInfoListView = (ListView) findViewById(R.id.babyInfoListView);
        infoAdapter = new BabyInfoAdapter(this, null,this);
        babyInfoListView.setAdapter(infoAdapter);
        babyInfoListView.setOnItemClickListener(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)mToolbar.findViewById(R.id.title)).setText(getText(R.string.baby_detail));
        ImageView ivBack = (ImageView)mToolbar.findViewById(R.id.ic_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon in the custom toolbar goes through the base class's backAction.
                backAction();
            }
        });
    }

    /**
     * Both the global login/child check and the local childInfo must pass. Volley's ImageRequest
     * with a max width and height of 0 decodes the image at full size, and a null error listener
     * means a failed load leaves the current image in place.
     */
    private void loadAvatar() {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;
        if (childInfo == null) return;

        String url = childInfo.getImageUrl();
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {
                    avatarImageView.setImageBitmap(BitmapUtils.toAvatarBitmap(bitmap));
                    // The source bitmap is recycled right after conversion, so
                    // BitmapUtils.toAvatarBitmap must return a separate bitmap for the displayed
                    // one to stay valid.
                    bitmap.recycle();
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, null);
        RequestManager.with(this).addToRequestQueue(request);
    }

    /**
     * Fetches the child's detail record. Each call re-reads childInfo from the intent (falling
     * back to DataManager) and recomputes isAdmin, then shows a loading dialog that either
     * response path dismisses.
     */
    private void openLoginPage(boolean firstTime) {
        childInfo = (ChildTrackInfo) getIntent().getSerializableExtra(CHILD_INFO_KEY);
        // With no child in the intent or in DataManager, the method returns before showing a
        // dialog or sending a request.
        if (childInfo == null) {
            childInfo = DataManager.getInstance().getCurrentChildInfo();
            if (childInfo == null) return;
        }
        isAdmin = (childInfo.getRoleType() == 1);

        if (firstTime) loadAvatar();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childInfo.getChildId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/ChildrenService.asmx/GetChildByIndex", params,
                new BeanResponseListener<BabyDetailBean>(BabyDetailBean.class) {

                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject rawData, JSONArray rawArray, BabyDetailBean bean, List<BabyDetailBean> beanArray) {
                        dismissLoadingDialog();
                        if (error != null) {
                            ToastUtils.showLong(error.getMessage());
                            return;
                        }
                        Logger.debug(TAG, "response:" + rawData);
                        if (bean == null) {
                            Logger.debug(TAG, "attention!responseBean is null");
                            return;
                        }
                        // babyDetail is replaced only when a bean arrives, so a failed refresh
                        // keeps the previous record for later edits.
                        babyDetail = bean;
                        showBabyDetail(bean);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showLong(R.string.network_exception);
            }
        });
        showLoadingDialog();
        RequestManager.with(this).addToRequestQueue(request);
    }

    /**
     * Builds nine rows whose positions match onItemClick's cases: 0 nickname, 1 phone, 2 sex, 3
     * birthday, 4 a row with an empty value that opens the QR page, 5 an Empty spacer, 6 height, 7
     * weight, 8 grade. The title array skips the spacer, so titleArray[5] labels row 6.
     */
    private void showBabyDetail(BabyDetailBean bean) {
        String[] titleArray = ResourceUtils.getStringArray(R.array.baby_detail_title_array);
        List<BabyDetailItem> detailArray = new ArrayList<BabyDetailItem>();
        String dataNotSet = ResourceUtils.getString(R.string.data_not_set);
        relationText.setText(getString(R.string.relation,bean.getCallName()));
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[0], bean.getNickName()));
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[1], bean.getPhoneNum()));
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[2], getSexName(bean.getSex())));
        // An empty birthday string shows the "not set" text in place of a blank.
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[3], bean.getBrithday().isEmpty() ? dataNotSet : bean.getBrithday()));
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[4], ""));
        detailArray.add(new BabyDetailItem(BabyDetailType.Empty));
        // Height and weight get their unit text appended; a stored "120" is displayed as "120"
        // followed by the centimetre string.
        String height = String.format("%s %s", bean.getHeight(), ResourceUtils.getString(R.string.data_cm));
        String weight = String.format("%s %s", bean.getWeight(), ResourceUtils.getString(R.string.data_kg));
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[5], height));
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[6], weight));
        detailArray.add(new BabyDetailItem(BabyDetailType.Content, titleArray[7], bean.getGrade().isEmpty() ? dataNotSet : bean.getGrade()));
        infoAdapter.setData(detailArray);
    }

    /**
     * Maps the server's sex code: 1 is boy, 2 is girl, and 0 or any other value shows as not set.
     */
    private String getSexName(int value) {
        switch (value) {
            case 0:
                return ResourceUtils.getString(R.string.data_not_set);
            case 1:
                return ResourceUtils.getString(R.string.boy);
            case 2:
                return ResourceUtils.getString(R.string.girl);
            default:
                return ResourceUtils.getString(R.string.data_not_set);
        }
    }

    private void showChooseIconDialog() {
        // The activity is passed as the IconChooserListener, so the user's choice comes back to
        // onChooseFromAlbum or onTakePhoto.
        ChooseIconFragment.newInstance(this).showDialog(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_img:
                showChooseIconDialog();
                break;
            // Besides opening the chooser like the layout case, this path also records a Umeng
            // analytics event.
            case R.id.babyAvatarImageView:
                MobclickAgent.onEvent(this, "ClickChooseHeadImage");
                showChooseIconDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The index is the row position built by showBabyDetail. Every admin branch except the QR and
     * home-preview ones reads babyDetail, so those rows need a loaded record.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        Logger.debug(TAG,"onItemClick,position="+index);
        if (!isAdmin) {
            ToastUtils.showLong(ResourceUtils.getString(R.string.need_admin_right));
            return;
        }

        switch (index) {
            case 0:
                // The nickname is edited as free text of 2 to 10 characters; the result comes back
                // under REQUEST_NICK_NAME.
                openTextEditor(ResourceUtils.getString(R.string.edit_nick_name), babyDetail.getNickName(),
                        ResourceUtils.getString(R.string.nick_name_verify_error), REQUEST_NICK_NAME,
                        TextEditActivity.inputType.string, 2, 10);
                break;

            case 1:
                // The phone number is digits only, 3 to 11 characters, and is handled by
                // submitPhoneIfAltered instead of updateChildField.
                openTextEditor(ResourceUtils.getString(R.string.edit_phone), babyDetail.getPhoneNum(),
                        ResourceUtils.getString(R.string.phone_verify_err), REQUEST_PHONE,
                        TextEditActivity.inputType.numStr, 3, 11);
                break;

            case 2:
                showGenderDialog();
                break;

            case 3:
                showBirthdayPicker(babyDetail.getBrithday());
                break;

            case 4:
                // Sends the ChildTrackInfo under the key exposed by BabyQRCodeActivity's
                // companion.
                Intent intent = new Intent(BabyDetailActivity.this,BabyQRCodeActivity.class);
                intent.putExtra(BabyQRCodeActivity.companion.getTAG(),childInfo);
                startActivity(intent);
                break;

            case 6:
                // A stored height of "0" is passed as empty so the editor starts blank; allowed
                // values run from 10 to 180.
                openTextEditor(ResourceUtils.getString(R.string.edit_stature), babyDetail.getHeight().equals("0") ? "" : babyDetail.getHeight(),
                        ResourceUtils.getString(R.string.stature_verify_error), REQUEST_HEIGHT,
                        TextEditActivity.inputType.number, 10, 180);
                break;

            case 7:
                // Weight uses the same "0"-to-blank rule, with limits from 1 to 200.
                openTextEditor(ResourceUtils.getString(R.string.edit_weight), babyDetail.getWeight().equals("0") ? "" : babyDetail.getWeight(),
                        ResourceUtils.getString(R.string.weight_verify_error), REQUEST_WEIGHT,
                        TextEditActivity.inputType.number, 1, 200);
                break;

            case 8:
                showGradeDialog();
                break;

            case 9:
                openTextEditor(ResourceUtils.getString(R.string.edit_class), babyDetail.getClasses(),
                        ResourceUtils.getString(R.string.class_verify_error), REQUEST_CLASS,
                        TextEditActivity.inputType.string, 1, 24);
                break;
            case 12:
                Intent homIntent = new Intent(this,HomePreviewActivity.class);
                startActivity(homIntent);
                break;

            case 13:
                openSchoolInfo();
                break;
            default:
                break;
        }
    }


    private void openSchoolInfo() {
        Intent i = new Intent(this, SchoolInfoActivity.class);
        i.putExtra(EXTRA_FROM_BABY_DETAIL,true);
        startActivity(i);
    }

    /**
     * Changes not caused by a press, such as a setChecked made from code, are filtered out. Only a
     * user toggle sends recvPushFlag as "1" or "0".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.debug(TAG, "isChecked:" + isChecked);
        if (!buttonView.isPressed()) {
            Logger.debug(TAG, "not pressed");
            return;
        }
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childInfo.getChildId());
            params.put("recvPushFlag", isChecked ? "1" : "0");
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/FamilyNumService.asmx/UpdateFamilyNumRecvPushFlag", params,
                new BusinessResponseListener() {

                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject rawData, JSONArray rawArray) {
                        dismissLoadingDialog();
                        if (error != null) {
                            ToastUtils.showShort(error.getMessage());
                        } else {
                            ToastUtils.showShort(R.string.baby_update_succeed);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showShort(R.string.network_exception);
            }
        });
        showLoadingDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * The dialog lists boy, then girl. Example: the stored sex is 2 and the user picks position 0;
     * sexValueFromIndex gives 1, which differs from 2, so sex "1" is sent. Picking girl instead
     * gives 2 and sends nothing.
     */
    private void showGenderDialog() {
        final String[] genderArray = new String[]{ResourceUtils.getString(R.string.boy), ResourceUtils.getString(R.string.girl)};
        ListDialogFragment dialog = ListDialogFragment.newInstance(new ListDialogBean(ResourceUtils.getString(R.string.gender), genderArray),
                new ListItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        if (sexValueFromIndex(position) != babyDetail.getSex()) {
                            updateChildField("sex", position == 0 ? "1" : "2", true);
                        }
                    }
                });
        dialog.showDialog(getSupportFragmentManager(), TAG);
    }

    /**
     * Must stay in step with the string codes written in showGenderDialog: index 0 gives 1 and any
     * other index gives 2.
     */
    private int sexValueFromIndex(int index) {
        return (index == 0) ? 1 : 2;

    }

    /**
     * The chosen grade's display text is itself the value sent. Nothing is sent when it equals the
     * stored grade.
     */
    private void showGradeDialog() {
        final String[] gradeArray = ResourceUtils.getStringArray(R.array.grade_array);
        ListDialogFragment dialog = ListDialogFragment.newInstance(new ListDialogBean(ResourceUtils.getString(R.string.grade), gradeArray),
                new ListItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        if (!gradeArray[position].equals(babyDetail.getGrade())) {
                            updateChildField("grade", gradeArray[position], true);
                        }
                    }
                });
        dialog.showDialog(getSupportFragmentManager(), TAG);
    }

    /**
     * Rejects future dates, formats the pick, and sends it only when it differs from the stored
     * birthday.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            if (shouldHandleDateSet) {
                Calendar cal = Calendar.getInstance();
                // monthOfYear is 0-based like Calendar's month field. The time of day stays at the
                // current time, so picking today is not after now, while picking tomorrow is
                // rejected.
                cal.set(year, monthOfYear, dayOfMonth);
                final Date date = cal.getTime();
                final Date now = new Date();
                if (date.after(now)) {
                    ToastUtils.showShort(R.string.time_not_correct);
                    // This early return skips clearing shouldHandleDateSet, so a later onDateSet
                    // is still handled.
                    return;
                }
                // Uses the same "yyyy.MM.dd" pattern that showBirthdayPicker parses, so the
                // equality test below compares strings of one form.
                SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
                String birthday = f.format(date);
                Logger.debug(TAG, "mBirthDay:" + birthday);
                if (birthday.equals(babyDetail.getBrithday())) return;
                updateChildField("brithday", birthday, true);
            }
            shouldHandleDateSet = false;
        }
    };

    /**
     * The dialog is created once and reused. The constructor's fixed date applies only on first
     * creation; after that, an empty or unparseable birthday leaves whatever date the picker last
     * held.
     */
    private void showBirthdayPicker(String defDate) {
        shouldHandleDateSet = true;
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, dateSetListener, 2006, 4, 20);
        }
        if (!defDate.isEmpty()) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                Date date = format.parse(defDate);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                // A parse failure is only printed, and the picker opens on its previous date.
                System.out.println(e.getMessage());
            }
        }
        datePickerDialog.show();
    }

    /**
     * Sets the flag while holding progressShowLock and notifies one thread waiting on that lock.
     */
    private void setShouldShowProgress(boolean showProgress) {
        synchronized (progressShowLock) {
            Logger.debug(TAG, "setShouldShowProgress:" + showProgress);
            shouldShowProgress = showProgress;
            progressShowLock.notify();
        }
    }

    /**
     * Same pattern as setShouldShowProgress, but for shouldHideProgress and its own lock.
     */
    private void setShouldHideProgress(boolean hideProgress) {
        synchronized (progressHideLock) {
            Logger.debug(TAG, "setShouldHideProgress:" + hideProgress);
            shouldHideProgress = hideProgress;
            progressHideLock.notify();
        }
    }

    /**
     * Starts TextEditActivity only when TimeFormatUtils.checkClickInterval() returns true. The
     * extra keys must match what TextEditActivity reads, and the edited text comes back under
     * "ExtraNewContent". The inputType enum travels as a Serializable extra.
     */
    private void openTextEditor(String title, String oldContent, String remindContent, int requestCode,
                                TextEditActivity.inputType isShowDigit, int minLimitation, int maxLimitation) {
        if (TimeFormatUtils.checkClickInterval()) {
            Intent i = new Intent(this, TextEditActivity.class);
            i.putExtra("ExtraTitle", title);
            i.putExtra("ExtraOldContent", oldContent);
            i.putExtra("ExtraRemindText", remindContent);
            i.putExtra("ExtraRequestCode", requestCode);
            i.putExtra("ExtraShowDigitOnly", isShowDigit);
            i.putExtra("ExtraMinLimitation", minLimitation);
            i.putExtra("ExtraMaxLimitation", maxLimitation);
            startActivityForResult(i, requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState");
    }

    /**
     * Only RESULT_OK is handled. The switch covers text-editor results; the chain after it covers
     * the avatar flow: camera capture goes to crop, an album pick goes to crop, and a finished
     * crop goes to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult,requestCode=" + requestCode + ",resultCode=" + resultCode);
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_NICK_NAME:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_NICK_NAME");
                    // The nickname path skips Verification, unlike height, weight and class.
                    submitIfAlteredUnverified(babyDetail.getNickName(), data.getStringExtra("ExtraNewContent"),
                            "verifyNickName", "nickName");

                    break;
                case REQUEST_HEIGHT:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_HEIGHT");
                    submitIfAltered(babyDetail.getHeight(), data.getStringExtra("ExtraNewContent"),
                            "verifyStature", "height");

                    break;
                case REQUEST_WEIGHT:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_WEIGHT");
                    submitIfAltered(babyDetail.getWeight(), data.getStringExtra("ExtraNewContent"),
                            "verifyWeight", "weight");

                    break;
                case REQUEST_CLASS:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_CLASS");
                    submitIfAltered(babyDetail.getClasses(), data.getStringExtra("ExtraNewContent"),
                            "verifyClass", "classes");
                    break;

                case REQUEST_PHONE:
                    Logger.debug(TAG, "onActivityResult-->REQUEST_PHONE");
                    submitPhoneIfAltered(babyDetail.getPhoneNum(), data.getStringExtra("ExtraNewContent"));
                    break;
                default:
                    break;

            }


            // 9162 and 6709 are the crop library's pick and crop request codes
            if(requestCode == REQUEST_CAPTURE_IMAGE) {
                // Setting capture mode first makes startCropFromCamera write to "capture_cropped".
                isCaptureMode = true;
                startCropFromCamera();
            } else if(requestCode == 9162){
                // 将相册图片发送给图片裁剪
                isCaptureMode = false;
                // The album result's data URI becomes the crop source.
                startCrop(data.getData());
            }else if (requestCode == 6709) {
                isCaptureMode = false;
                // The crop output URI is read from the result intent. Without it nothing is
                // uploaded.
                outputImageUri = Crop.getOutput(data);
                Logger.debug(TAG, "mOutputImageUri:" + outputImageUri);
                if (outputImageUri != null) {
                    handleAvatarUploadResult();
                }
            }

        }
    }

    /**
     * Text-editor updates are enqueued from onActivityResult, which Android calls before the
     * activity resumes, so their loading dialog is deferred to here. Example: a height edit sets
     * shouldShowProgress to true; this method then shows the dialog and sets shouldHideProgress to
     * true, so the response handler dismisses it. If the response already cleared
     * shouldShowProgress, no dialog is shown.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.debug(TAG, "onResumeFragments");
        if (shouldShowProgress) {
            Logger.debug(TAG, "show progress dialog in OnResumeFragments");
            showLoadingDialog();
            setShouldHideProgress(true);
        } else {
            Logger.debug(TAG, "do not need to show progress dialog now in OnResumeFragments");
            setShouldHideProgress(false);

        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.debug(TAG, "onPostResume");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logger.debug(TAG, "onSaveInstanceState");
    }

    /**
     * When there is saved state, this starts SplashActivity in a new task. The activity itself is
     * not finished here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            Logger.debug(TAG, "savedInstanceState is not null");
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    /**
     * FutureTask.done() runs on the worker thread once call() returns or throws, and it posts the
     * result handling to the UI thread. No loading dialog is shown here; dismissal depends on
     * shouldHideProgress.
     */
    private void handleAvatarUploadResult() {
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask<String>(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return uploadAvatar();
            }

            // Extra method on the anonymous Callable that just forwards to uploadAvatarImage.
            public String uploadAvatar() throws Exception {
                return uploadAvatarImage();
            }
        }) {
            @Override
            protected void done() {
                // Here this is the FutureTask subclass, passed so the overload taking a task can
                // read its result.
                runOnUiThread(() -> handleAvatarUploadResult(this));
            }
        }).start();
    }

    /** Runs on the UI thread after the upload has finished, so get() returns at once. */
    private void handleAvatarUploadResult(FutureTask<String> task) {
        // The upload thread has finished, so the parsing and view updates below run on the UI
        // thread. A null result or the exception text returned by uploadAvatarImage fails JSON
        // parsing and lands in the catch.
        try {
            // If uploadAvatarImage throws outside its own try, get() throws an ExecutionException,
            // and the catch below handles that too.
            String result = task.get();
            Logger.debug(TAG, "result:" + result);
            // Expects {"d":{"Message":...,"Data":...}}. Success means Data is the string "true";
            // anything else shows Message.
            JSONObject obj = new JSONObject(result);
            JSONObject innerObj = obj.getJSONObject("d");
            Logger.debug(TAG, "secondLayerJson:" + innerObj);

            String message = innerObj.optString("Message");
            String response = innerObj.optString("Data");
            Logger.debug(TAG, "Message:" + message);
            Logger.debug(TAG, "Data:" + response);
            // Clears the in-flight flag and dismisses the dialog only if onResumeFragments showed
            // it.
            setShouldShowProgress(false);
            if (shouldHideProgress) dismissLoadingDialog();

            if ("true".equals(response)) {
                // Clears ImageLoader's disc cache so a cached copy of the previous avatar is not
                // reused.
                ImageLoader.getInstance().clearDiscCache();
                ToastUtils.showLong(R.string.upload_image_succeed_tip);
                if (chosenBitmap != null) {
                    Logger.debug(TAG, "mChosenBitmap is not null");
                    avatarImageView.setImageBitmap(BitmapUtils.toAvatarBitmap(chosenBitmap));
                    // The bitmap is recycled after conversion and nulled so the next upload
                    // decodes afresh. The child track refresh runs only on this branch.
                    chosenBitmap.recycle();
                    chosenBitmap = null;
                    performLogout();
                } else {
                    Logger.debug(TAG, "mChosenBitmap is null");
                }
            } else {
                ToastUtils.showLong(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setShouldShowProgress(false);
            if (shouldHideProgress) dismissLoadingDialog();
            ToastUtils.showLong(R.string.network_exception);
        }
    }

    /**
     * Fetches the child track list from GetMainChildTrackListZipV2, stores it in DataManager and
     * the app cache, and sets RESULT_CHILD_UPDATED. No loading dialog is used, and failures are
     * only logged.
     */
    private void performLogout() {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2", params,
                new BeanListResponseListener<ChildTrackInfo>(ChildTrackInfo.class) {

                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject rawData, JSONArray rawArray, final ChildTrackInfo info,
                                     List<ChildTrackInfo> infoList) {
                        if (error != null) {
                            Logger.error(TAG, "business error:" + error.getMessage());
                        } else {
                            Logger.debug(TAG, "congulations! child track info has been fetched!");
                            DataManager.getInstance().setChildTrackInfos(infoList);
                            AppCacheUtils.saveChildTrackInfos(getPackageName(), infoList);
                            BabyDetailActivity.this.setResult(RESULT_CHILD_UPDATED);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "network exception");
            }
        });
        RequestManager.with(this).addToRequestQueue(request);
    }

    /**
     * Runs on the upload worker thread. It returns null when the crop URI, login or child is
     * missing, the raw response body on success, and the exception's text on failure; the caller's
     * JSON parse turns null and the exception text into its error path.
     */
    private String uploadAvatarImage() {
        String response = null;
        if (outputImageUri == null) return response;
        if (DataManager.getInstance().getLoginResponse() == null) return response;
        if (childInfo == null) return response;
        chosenBitmap = AppLogCodec.decodeBitmap(outputImageUri);
        String base64 = AppLogCodec.encodeBase64(outputImageUri, chosenBitmap);
        Logger.debug(TAG, "mChosenBitmap==null is " + (chosenBitmap == null));
        // Spaces are turned into '+', since ' ' is not a Base64 character and '+' is.
        String base64New = base64.replace(' ', '+');
        try {
            JSONObject json = new JSONObject();
            // Appending an empty string sends the ids as JSON strings, not numbers.
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId() + "");
            json.put("childId", childInfo.getChildId() + "");
            json.put("image", base64New);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(ServerConfig.IMAGE_BASE_URL + "/Service/V2/ImageService.asmx/UploadImageV2");
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            post.setEntity(new StringEntity(json.toString()));
            // A blocking call, which is acceptable here because this method runs off the UI
            // thread.
            HttpResponse responsePOST = client.execute(post);
            response = EntityUtils.toString(responsePOST.getEntity());


        } catch (Exception e) {
            e.printStackTrace();
            response = e.toString();
        }
        return response;
    }

    /**
     * The crop always writes to the fixed cache file "cropped", overwriting the previous one. The
     * library returns its result to onActivityResult under its own crop code.
     */
    private void startCrop(Uri sourceUri) {
        Logger.debug(TAG, "beginCrop");
        Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped"))).start(this);
    }

    /**
     * Maps 6 to 90, 3 to 180 and 8 to 270; any other value gives 0. Example: an input of 3 returns
     * 180.
     */
    private static int rotationForOrientation(int orientation) {
        return orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0;
    }

    /**
     * The source is the capture URI that onTakePhoto handed to the camera; isCaptureMode picks
     * which cache file receives the crop.
     */
    private void startCropFromCamera() {
        Uri sourceUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Uri sourceUri2 = Uri.fromFile(new File(getCacheDir(), "capture_cropped"));

        Crop.of(AvatarUploader.getCaptureImageUri(this), isCaptureMode?sourceUri2:sourceUri).start(this);
    }

    /**
     * Skips empty input, unchanged input, and input that fails the named Verification method.
     * Example: height "120" edited to "125" passes verifyStature and calls
     * updateChildField("height", "125", false); editing "120" to "120" sends nothing.
     */
    private void submitIfAltered(String oldContent, String newContent, String verifyType, String field) {
        Logger.debug(TAG, "submitContentIfAltered,oldContent=" + oldContent + ",newContent=" + newContent);
        if (TextUtils.isEmpty(newContent)) return;
        if (newContent.equals(oldContent)) return;
        if (!verifyByMethod(newContent, verifyType)) return;
        updateChildField(field, newContent, false);
    }

    /**
     * Same checks as submitIfAltered, minus the Verification call.
     */
    private void submitIfAlteredUnverified(String oldContent, String newContent, String verifyType, String field) {
        Logger.debug(TAG, "submitContentIfAltered,oldContent=" + oldContent + ",newContent=" + newContent);
        if (TextUtils.isEmpty(newContent)) return;
        if (newContent.equals(oldContent)) return;
        updateChildField(field, newContent, false);
    }

    /**
     * Sends every field of babyDetail so the others keep their values, then puts the edited field
     * last. JSONObject.put replaces an existing key, so the new value wins, and that put must stay
     * after the defaults. Needs a loaded babyDetail and a login response.
     */
    private void updateChildField(final String field, final String content, final boolean showProgress) {
        Logger.debug(TAG, "updateChildData,keyName:" + field + ",newContent:" + content);
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId() + "");
            params.put("childId", childInfo.getChildId());
            params.put("nickName", babyDetail.getNickName());
            params.put("age", babyDetail.getAge());
            params.put("grade", babyDetail.getGrade());
            params.put("classes", babyDetail.getClasses());
            params.put("brithday", babyDetail.getBrithday());
            params.put("sex", babyDetail.getSex());
            params.put("height", babyDetail.getHeight());
            params.put("weight", babyDetail.getWeight());
            params.put("school", babyDetail.getSchool());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            params.put(field, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UpdateChildV2", params,
                new BusinessResponseListener() {
                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject rawData, JSONArray rawArray) {
                        Logger.debug(TAG, "onResponse");
                        // Callers passing true dismiss the dialog directly. Otherwise the dialog
                        // was deferred to onResumeFragments, so this clears the in-flight flag and
                        // dismisses only if it was shown.
                        if (showProgress) {
                            dismissLoadingDialog();
                        } else {
                            setShouldShowProgress(false);
                            if (shouldHideProgress) {
                                Logger.debug(TAG, "hideProgressDialog when onResponse");
                                dismissLoadingDialog();
                            }
                        }
                        if (error != null) {
                            ToastUtils.showLong(error.getMessage());
                        } else {
                            ToastUtils.showLong(R.string.baby_update_succeed);
                            // On success, refetches the detail without reloading the avatar, and
                            // refreshes the child track list.
                            openLoginPage(false);
                            performLogout();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showProgress) {
                    dismissLoadingDialog();
                } else {
                    setShouldShowProgress(false);
                    if (shouldHideProgress) {
                        Logger.debug(TAG, "hideProgressDialog when onErrorResponse");
                        dismissLoadingDialog();
                    }
                }
                ToastUtils.showLong(R.string.network_exception);
            }

        });
        // The flag is set before enqueueing so onResumeFragments, which runs after
        // onActivityResult, sees the update as in flight.
        if (!showProgress) setShouldShowProgress(true);
        RequestManager.with(this).addToRequestQueue(jr);
    }

    /**
     * Empty or unchanged numbers are dropped. There is no format check here; the editor's
     * 3-to-11-digit limits are the only bound.
     */
    private void submitPhoneIfAltered(String oldAcc, String newAcc) {
        if (TextUtils.isEmpty(newAcc)) return;
        if (newAcc.equals(oldAcc)) return;
        updateWatchPhoneNumber(newAcc);
    }

    /**
     * Posts the new number with the watch id from babyDetail as IMEI, then on success refreshes
     * the detail and child track list before the toast.
     */
    private void updateWatchPhoneNumber(String newAcc) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childInfo.getChildId());
            params.put("IMEI", babyDetail.getWatchId());
            params.put("phoneNum", newAcc);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UpdateWatchPhoneNumV2", params,
                new BusinessResponseListener() {
                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject rawData, JSONArray rawArray) {
                        Logger.debug(TAG, "onResponse");
                        dismissLoadingDialog();
                        if (error != null) {
                            ToastUtils.showShort(error.getMessage());
                        } else {
                            openLoginPage(false);
                            performLogout();
                            ToastUtils.showShort(R.string.watch_info_updated_succeed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showLong(R.string.network_exception);
            }

        });
        showLoadingDialog();
        RequestManager.getInstance().addToRequestQueue(jr);
    }

    // Calls the static Verification method with the given name on the content
    private boolean verifyByMethod(String content, String methodName) {
        boolean result;
        Method method;
        try {
            method = Verification.class.getMethod(methodName, new Class[]{String.class});
            result = (Boolean) method.invoke(null, content);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returning false keeps any options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Starts the crop library's image picker; its result arrives in onActivityResult under the
     * library's pick code.
     */
    @Override
    public void onChooseFromAlbum() {
        Crop.pickImage(this);
    }

    /**
     * The camera writes the full image to AvatarUploader's capture URI. The returned intent is not
     * read; the crop step reads that URI instead.
     */
    @Override
    public void onTakePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, AvatarUploader.getCaptureImageUri(this)), REQUEST_CAPTURE_IMAGE);
    }
}
