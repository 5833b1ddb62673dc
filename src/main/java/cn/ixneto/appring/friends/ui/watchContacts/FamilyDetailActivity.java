/*
 * Shows one watch family-number entry, passed in the intent as a serializable FamilyBean under
 * "contactDetail", and lets the user edit its call name, phone, short number and relation icon
 * and, when shown, its SOS-SMS and monitor switches. It saves or deletes the entry through JSON
 * POST requests on the Volley queue. A server Data of "true" sets RESULT_EDIT or RESULT_DELETE and
 * finishes, so the launching list learns the outcome from the result code. A picture change goes
 * from camera or gallery to a square crop and then to a background upload whose reply is parsed on
 * the UI thread, with imageUri and bitmap carrying the picture between these steps.
 * onActivityResult is the hub that routes each returned request code to its next step.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationOnlyActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭号码详情Activity
 */

public class FamilyDetailActivity extends BaseNoActionBarActivity implements
        View.OnClickListener, ChooseIconFragment.Listener {
    static final String TAG = FamilyDetailActivity.class.getSimpleName();
    /**
     * Request code for ChooseRelationOnlyActivity, whose result supplies the relation image index
     * and call name.
     */
    public static final int RELATION_REQUEST_CODE = 2;
    /**
     * Request code for the system camera; onActivityResult answers it by starting a crop of the
     * captured file.
     */
    public static final int CAPTURE_REQUEST_CODE = 4;
    /**
     * Lower bound in pixels for the sampled decode: loadSampledBitmap keeps halving only while
     * both sides would stay at or above this.
     */
    private static final int MAX_IMAGE_SIZE = 80;
    
    private ImageView backIcon;
    private Toolbar toolbar;
    private TextView titleText;
    
    EditText callNameEdit, phoneEdit, shortNumEdit;
    
    private TextView saveText;

    /**
     * Entry being shown; its imageIndex is changed in place when a relation is chosen, and that
     * value is what both save requests send.
     */
    FamilyBean familyBean;
    
    /**
     * Set true between a camera result and the crop it starts; startCapturedCrop reads it to pick
     * the cache file name the crop writes to.
     */
    private boolean fromCapture = false;

    ImageView iconImage, indicatorImage;
    Button deleteButton;

    ChooseIconFragment iconFragment;
    
    private ToggleButton sosToggle;

    private ToggleButton monitorToggle;

    private RelativeLayout sosLayout;
    private RelativeLayout monitorLayout;

    /**
     * Set when a picked contact has several numbers; the choice dialog is deferred to
     * onResumeFragments, which clears the flag.
     */
    private boolean pendingPhoneChoice = false;

    /**
     * Numbers read from the last picked contact; set back to null once a single number has been
     * applied.
     */
    List<String> phoneNumbers;
    
    /**
     * Sends userId, childId, familyNumId and SessionKey. A JSONException from put is only printed,
     * so the request still goes out with the fields added so far. Only a "d" object whose Data is
     * the string "true" counts as success and returns RESULT_DELETE; any other Data shows the
     * server Message and hides the dialog.
     */
    final void deleteFamily() { // 删除号码接口
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("userId", DataManager.getInstance()
                    .getLoginResponse().getUserId());
            requestJsonObject.put("childId", DataManager.getInstance()
                    .getCurrentChildInfo().getChildId());
            requestJsonObject.put("familyNumId", familyBean.getFamilyNumId());
            requestJsonObject.put("SessionKey", DataManager.getInstance()
                    .getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.SERVICE_URL
                        + "/Service/V2/FamilyNumService.asmx/DeleteFamilyNumByIdV2",
                requestJsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject d = response.optJSONObject("d");
                        if (d != null) {
                            String message = d.optString("Message");
                            String data = d.optString("Data");
                            if ("true".equals(data)) {
                                setResult(FamilyListActivity.RESULT_DELETE);
                                finish();
                            } else {
                                ToastUtils2.showLongToast(message);
                                dismissProgress();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils2.showLongToastRes(R.string.network_exception);
                        dismissProgress();
                    }
                });
        // The loading dialog goes up before queueing. It is dismissed on failure, while a
        // successful reply ends the activity instead.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * File URI of the latest crop output; loadSampledBitmap decodes imageUri.getPath() directly.
     */
    private Uri imageUri;
    /**
     * Decoded and rotated picture awaiting upload. It is cleared before each new crop is uploaded
     * and recycled after a successful upload.
     */
    private Bitmap bitmap;

    private Bitmap loadSampledBitmap() {
        // 加载图像
        String selectedImagePath = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight in options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri.getPath(), options);

        Logger.d(TAG, "selectedImagePath:" + selectedImagePath);
        int scale = 1;
        // Halves while both halved sides stay at or above 80. For example, 400x300: at scale 1 the
        // halves are 200 and 150, so scale becomes 2; at scale 2 they are 100 and 75, and 75 is
        // under 80, so it stops. Any side under 160 keeps scale at 1.
        while (true) {
            if ((options.outWidth / scale / 2 >= MAX_IMAGE_SIZE
                    && options.outHeight / scale / 2 >= MAX_IMAGE_SIZE)) {
                scale *= 2;
            } else {
                break;
            }
        }
        options.inSampleSize = scale;
        // The second pass decodes the pixels at 1/scale of each side, so the 400x300 example comes
        // out near 200x150.
        options.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        // 旋转图像
        int degree = BitmapUtils.getExifRotation(imageUri);
        bitmap = BitmapUtils.rotateBitmap(decodedBitmap, degree);
        return bitmap;
    }

    /**
     * Crops the photo the camera wrote to FamilyImageUploader.getImageUri, the same URI that
     * onCameraPicked passes as EXTRA_OUTPUT. The crop result comes back as Crop.REQUEST_CROP.
     */
    private void startCapturedCrop() {
        // The output is a fixed cache file, so each crop of the same kind overwrites the previous
        // one.
        Uri reqUri = FamilyImageUploader.getImageUri(this);
        Uri outputUri = null;
        if (fromCapture) {
            outputUri = Uri.fromFile(new File(getCacheDir(),
                    "capture_cropped"));
        } else {
            outputUri = Uri.fromFile(new File(getCacheDir(),
                    "cropped"));
        }
        
        // asSquare locks the crop frame to a 1:1 aspect ratio.
        Crop.of(reqUri, outputUri).asSquare().start(this);
    }

    private void loadFamilyFromIntent() {
        // Reads the entry the caller serialized under "contactDetail"; without that extra,
        // familyBean is null.
        familyBean = (FamilyBean) getIntent().getSerializableExtra("contactDetail");
    }

    final void chooseRelation() {
        Intent intent = new Intent(this, ChooseRelationOnlyActivity.class);
        startActivityForResult(intent, RELATION_REQUEST_CODE);
    }
    
    /**
     * The chooser answers through this activity's listener methods, onCameraPicked and
     * onGalleryPicked.
     */
    private void showIconChooser() {
        iconFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Same save as updateFamily but sent to UpdateFamilyNumSM, adding sosSMSFlag and monitorFlag
     * as the strings "1" or "0" taken from the switches. The save button picks this method when
     * the entry has an image URL.
     */
    final void updateFamilySms() {
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("userId", DataManager.getInstance()
                    .getLoginResponse().getUserId());
            requestJsonObject.put("childId", DataManager.getInstance()
                    .getCurrentChildInfo().getChildId());
            requestJsonObject.put("familyNumId", familyBean.getFamilyNumId());
            // The phone text is normalized by StringUtils2.formatPhoneNumber, while the short
            // number and call name go as typed.
            requestJsonObject.put("phoneNum", StringUtils2.formatPhoneNumber(phoneEdit
                    .getText().toString()));
            requestJsonObject.put("shortNum", shortNumEdit.getText()
                    .toString());
            requestJsonObject.put("callName", callNameEdit.getText()
                    .toString());
            requestJsonObject.put("imageIndex", familyBean.getImageIndex());
            // voiceFlag and voiceFileId are sent as 0 on every save.
            requestJsonObject.put("voiceFlag", 0);
            requestJsonObject.put("voiceFileId", 0);
            requestJsonObject.put("sosSMSFlag", sosToggle.isChecked()?"1":"0");
            requestJsonObject.put("monitorFlag", monitorToggle.isChecked()?"1":"0");
            requestJsonObject.put("SessionKey", DataManager.getInstance()
                    .getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.SERVICE_URL
                        + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumSM",
                requestJsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject d = response.optJSONObject("d");
                        if (d != null) {
                            String message = d.optString("Message");
                            String data = d.optString("Data");
                            // RESULT_EDIT makes FamilyListActivity clear and refetch its list.
                            if ("true".equals(data)) {
                                setResult(FamilyListActivity.RESULT_EDIT);
                                finish();
                            } else {
                                ToastUtils2.showLongToast(message);
                                dismissProgress();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils2.showLongToastRes(R.string.network_exception);
                        dismissProgress();
                    }
                });
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Saves the edited fields through UpdateFamilyNumV2 without the switch flags. Because
     * imageIndex comes from familyBean, a relation picked earlier is included. Success returns
     * RESULT_EDIT and finishes.
     */
    final void updateFamily() {
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("userId", DataManager.getInstance()
                    .getLoginResponse().getUserId());
            requestJsonObject.put("childId", DataManager.getInstance()
                    .getCurrentChildInfo().getChildId());
            requestJsonObject.put("familyNumId", familyBean.getFamilyNumId());
            requestJsonObject.put("phoneNum", StringUtils2.formatPhoneNumber(phoneEdit
                    .getText().toString()));
            requestJsonObject.put("shortNum", shortNumEdit.getText()
                    .toString());
            requestJsonObject.put("callName", callNameEdit.getText()
                    .toString());
            requestJsonObject.put("imageIndex", familyBean.getImageIndex());
            requestJsonObject.put("voiceFlag", 0);
            requestJsonObject.put("voiceFileId", 0);
            requestJsonObject.put("SessionKey", DataManager.getInstance()
                    .getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.SERVICE_URL
                        + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2",
                requestJsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject d = response.optJSONObject("d");
                        if (d != null) {
                            String message = d.optString("Message");
                            String data = d.optString("Data");
                            if ("true".equals(data)) {
                                setResult(FamilyListActivity.RESULT_EDIT);
                                finish();
                            } else {
                                ToastUtils2.showLongToast(message);
                                dismissProgress();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils2.showLongToastRes(R.string.network_exception);
                        dismissProgress();
                    }
                });
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * 上传头像请求回调
     */
    private void handleUploadResult() {
        //调用接口上传家庭号码头像
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask<String>(
                new ActivityTaskCallable(this)) {
            // done() runs on the worker thread when the task ends, whether its callable returned
            // or threw. runOnUiThread passes the task itself to the overload below, whose get()
            // then reports either outcome.
            @Override
            protected void done() {
                runOnUiThread(() -> handleUploadResult(this));
            }
        }).start();
    }

    /**
     * Runs on the UI thread after the upload has finished, so get() returns at once.
     */
    private void handleUploadResult(FutureTask<String> future) {
        // get() rethrows a failure of the callable wrapped in ExecutionException. That, a body
        // that is not JSON, or a missing "d" object all land in the catch below.
        try {
            //获取返回结果
            String result = future.get();
            Logger.d(TAG, "result:" + result);
            // Text that is not a JSON object, such as an exception description, throws here and
            // ends in the network-error toast.
            JSONObject jsonObject = new JSONObject(result);
            //获取有效载荷
            JSONObject secondLayerJson = jsonObject.getJSONObject("d");
            Logger.d(TAG, "secondLayerJson:" + secondLayerJson);
            //Message：提示语	//Data：true=上传成功
            String message = secondLayerJson.optString("Message");
            String data = secondLayerJson.optString("Data");
            Logger.d(TAG, "Message:" + message);
            Logger.d(TAG, "Data:" + data);
            if ("true".equals(data)) {
                ToastUtils2.showLongToastRes(R.string.upload_image_succeed_tip);
                // Result code 3 equals FamilyListActivity.RESULT_DELETE, which that list answers
                // with a full reload.
                setResult(3);
                if (bitmap != null) {
                    //上传成功后加载头像
                    iconImage.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                    // Recycling and clearing the field means a later crop is decoded afresh by
                    // uploadImage.
                    bitmap.recycle();
                    bitmap = null;
                }
            } else {
                ToastUtils2.showLongToast(message);
            }
        } catch (Exception e) {
            // 发生异常都默认为网络错误
            e.printStackTrace();
            dismissProgress();
            ToastUtils2.showLongToastRes(R.string.network_exception);
        }
    }

    /**
     * 上传家庭号码头像请求接口
     */
    final String uploadImage() {
        //用户信息为空直接返回
        if (imageUri == null || DataManager.getInstance().getLoginResponse() == null) {
            return null;
        }
        // With an entry present, the child info must exist, because its childId goes into the
        // request.
        if (familyBean != null) {
            if (DataManager.getInstance().getCurrentChildInfo() == null) {
                return null;
            }
        }
        // Reuses a bitmap from an earlier decode while it is still held.
        if (bitmap == null) {
            bitmap = loadSampledBitmap();
        }
        //转换成Base64格式头像数据
        String imageDataBase64 = ImageUtils.uriToBase64(
                imageUri, bitmap);
        // Replaces any space in the encoded text with '+', one of the Base64 alphabet characters.
        imageDataBase64 = imageDataBase64.replace(' ', '+');
        // This is a blocking Apache HttpClient call, so it cannot run on the Android UI thread.
        // The client's connection manager is shut down in finally on every path.
        HttpClient client = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse()
                    .getUserId() + "");
            jsonObject.put("childId", DataManager.getInstance()
                    .getCurrentChildInfo().getChildId() + "");
            jsonObject.put("SessionKey", DataManager.getInstance()
                    .getLoginResponse().getSessionKey());
            jsonObject.put("familyNumId", familyBean.getFamilyNumId());
            jsonObject.put("image", imageDataBase64);

            //调用Service/V2/ImageService.asmx/UploadFamilyNumImageV2，上传家庭号码头像接口
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    ApiConfig.IMAGE_SERVICE_URL
                            + "/Service/V2/ImageService.asmx/UploadFamilyNumImageV2");
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            post.setEntity(stringEntity);
            HttpResponse response = client.execute(post);
            // Returns the raw response body for the caller to parse.
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the exception's text is returned in place of a body rather than
            // thrown.
            return e.toString();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Handles RESULT_OK results, plus Crop.RESULT_ERROR, which shows Crop's error message. The
     * relation and contact checks are separate ifs, while the camera, gallery-pick and crop checks
     * form one chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RELATION_REQUEST_CODE) {
                int choosedImageIndex = data.getIntExtra(
                        "ExtraChooseImageIndex", -1);
                String choosedAppellation = data
                        .getStringExtra("ExtraChooseAppellation");
                callNameEdit.setText(choosedAppellation);
                int resId = AppResources.getDrawableIdByIndex("bd_relation_", choosedImageIndex);
                if(familyBean != null){
                    familyBean.setImageIndex(choosedImageIndex);
                }
                iconImage.setImageResource(resId);
            }
            // 从通讯录选择号码
            if (requestCode == ContactUtils.REQUEST_PICK_CONTACT) {
                // A single number fills the field at once. Several numbers set pendingPhoneChoice,
                // so the choice dialog appears once fragments resume. An empty list also sets the
                // flag, but onResumeFragments needs more than one number, so it only clears it.
                phoneNumbers = ContactUtils.readContactPhoneNumbers(this,
                        data);
                if (phoneNumbers != null) {
                    if (phoneNumbers.size() == 1) {
                        String phone = phoneNumbers.get(0);
                        phoneEdit.setText(phone);
                        phoneNumbers = null;
                    } else {
                        pendingPhoneChoice = true;
                    }
                }
            }
            if (requestCode == CAPTURE_REQUEST_CODE) {
                // fromCapture must be set first, because startCapturedCrop reads it to choose the
                // output file.
                fromCapture = true;
                startCapturedCrop();
            } else if (requestCode == Crop.REQUEST_PICK) {
                fromCapture = false;
                // A gallery pick arrives with the picked URI in data and is cropped into the
                // "cropped" cache file.
                startCropUri(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                fromCapture = false;
                imageUri = Crop.getOutput(data);
                Logger.d(TAG, "mOutputImageUri:" + imageUri);
                if (imageUri == null) {
                    return;
                }
                //已有家庭号码时直接上传裁剪后的头像
                if (familyBean != null) {
                    // Without an existing entry there is no familyNumId, so the crop is only kept
                    // in imageUri. A bitmap left from an earlier crop whose upload failed is
                    // dropped, so uploadImage decodes this crop.
                    bitmap = null;
                    handleUploadResult();
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop reports failure with its own result code and carries the Throwable in data.
            ToastUtils2.showLongToast(Crop.getError(data).getMessage());
        }
    }

    /**
     * A tap on indicatorImageView starts the contact flow through
     * ContactUtils.requestContactPermission, except for an entry whose roleType is 1, which gets a
     * tip instead. A tap on iv_icon logs an analytics event and opens the icon chooser.
     */
    @Override
    public void onClick(View v) {
        // 300毫秒内的重复点击不处理
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.indicatorImageView:
                if(familyBean.getRoleType() == 1 ){
                    ToastUtils2.showShortToastRes(R.string.manager_change_tel_num_tip);
                }else {
                    ContactUtils.requestContactPermission(this);
                }
                break;
            case R.id.iv_icon:
                MobclickAgent.onEvent(this, "ClickEditFamilayInfoHeadImage");
                showIconChooser();
                break;
        }
    }

    /**
     * 家庭号码详情Activity初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detail);
        // familyBean must be loaded before initView, which fills the form from it.
        loadFamilyFromIntent();
        initView();
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.family_detial));
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveText = (TextView) findViewById(R.id.rightActionTv);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.save));
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //头像地址为空时调用updateFamily接口，否则调用updateFamilySms接口
                if(StringUtils2.isEmpty(familyBean.getImageUrl())){
                    updateFamily();
                }else {
                    updateFamilySms();
                }
            }
        });
        
        callNameEdit = (EditText) findViewById(R.id.et_call_content);
        phoneEdit = (EditText) findViewById(R.id.et_content_phone);
        shortNumEdit = (EditText) findViewById(R.id.et_content_short);
        indicatorImage = (ImageView) findViewById(R.id.indicatorImageView);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        monitorToggle = (ToggleButton) findViewById(R.id.tb_monitor_setting);
        sosToggle = (ToggleButton) findViewById(R.id.tb_sos_setting);
        // Editing rights follow the current child's roleType. With 1, the form stays editable,
        // except that an entry whose own roleType is 1 keeps its phone and has no delete button.
        // Any other value makes every field, switch and button read-only and hides save.
        if (familyBean != null) {
            callNameEdit.setText(familyBean.getCallName());
            phoneEdit.setText(familyBean.getPhoneNum());
            shortNumEdit.setText(familyBean.getShortNum());
            if(DataManager.getInstance().getCurrentChildInfo().getRoleType() == 1){
                if(familyBean.getRoleType() == 1){
                    phoneEdit.setEnabled(false);
                    deleteButton.setVisibility(View.GONE);
                }
                iconImage.setEnabled(true);
                indicatorImage.setEnabled(true);
            }else{
                phoneEdit.setEnabled(false);
                callNameEdit.setEnabled(false);
                shortNumEdit.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                iconImage.setEnabled(false);
                indicatorImage.setEnabled(false);
                sosToggle.setEnabled(false);
                monitorToggle.setEnabled(false);
            }
        }
        // The call name is chosen rather than typed: the cursor is hidden, and a click opens the
        // relation chooser.
        callNameEdit.setCursorVisible(false);
        callNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开选择关系界面
                chooseRelation();
            }
        });
        // Created once here and shown again on each icon tap.
        iconFragment = ChooseIconFragment.newInstance(this);

        indicatorImage.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        // An uploaded picture URL takes precedence over the built-in relation image index.
        if(!StringUtils2.isEmpty(familyBean.getImageUrl())){
            loadIconUrl(familyBean.getImageUrl());
        }else {
            showIconIndex(familyBean.getImageIndex());
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFamily();
            }
        });


        // A flag equal to 1 switches its toggle on; any other value leaves it off.
        monitorToggle.setChecked(familyBean.getMonitorFlag()==1 ? true : false);
        sosToggle.setChecked(familyBean.getSosSMSFlag()==1 ? true : false);
        sosLayout = (RelativeLayout) findViewById(R.id.rl_sos_setting);
        monitorLayout = (RelativeLayout) findViewById(R.id.rl_monitor_setting);
        //检查当前是否要显示SOS短信和监听选项
        if(WatchVersionUtils.isFeatureDisabled()){
            sosLayout.setVisibility(View.VISIBLE);
            monitorLayout.setVisibility(View.VISIBLE);
        }else{
            sosLayout.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.d(TAG, "onResumeFragments");
        // Runs after fragments resume, including after the contact picker returns. The flag is
        // cleared whether or not the dialog is shown.
        if (pendingPhoneChoice) {
            if (phoneNumbers != null && phoneNumbers.size() > 1) {
                ListDialogBean bean = new ListDialogBean(
                        AppResources.getString3(R.string.choose_phone_num),
                        phoneNumbers);
                ListDialogFragment
                        .newInstance(bean, new PhoneChoiceListener(this))
                        .show(getSupportFragmentManager(), TAG);
            }
            pendingPhoneChoice = false;
        }
    }

    
    @Override
    public void onCameraPicked() {
        // Opening the camera probes whether it can be used. Camera.open throws a RuntimeException
        // when it cannot connect, which becomes null, and it returns null when there is no
        // back-facing camera; either way a toast shows. Any other Throwable shows the same toast
        // and is rethrown.
        Camera camera;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        } catch (Throwable e) {
            ToastUtils2.showLongToast(AppResources.getString3(R.string.no_camera_permission));
            throw e;
        }
        if (camera == null) {
            ToastUtils2.showLongToast(AppResources.getString3(R.string.no_camera_permission));
            return;
        }
        // The camera is released at once so the capture app started next can open the device.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        Intent imageCaptureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FamilyImageUploader
                .getImageUri(this);
        getPackageManager()
                .queryIntentActivities(imageCaptureIntent, 0);
        // With EXTRA_OUTPUT set, the photo is written to this URI, and startCapturedCrop reads it
        // back from there.
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(imageCaptureIntent,
                FamilyDetailActivity.CAPTURE_REQUEST_CODE);
    }

    /**
     * 显示头像
     * @param iconIndex 头像序号
     */
    public void showIconIndex(int iconIndex) {
        RelationImageHelper.setRelationImage(iconImage, iconIndex);
    }

    /**
     * 从网络加载头像
     * @param url
     *            头像url
     */

    public void loadIconUrl(String url) {
        // A null URL leaves the current icon untouched.
        if(url == null){
            return;
        }
        AvatarBitmapCache cache = AvatarBitmapCache.getInstance();
        // This local bitmap shadows the field of the same name, so the upload state is not
        // affected.
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            // A maxWidth and maxHeight of 0 make Volley decode without downscaling;
            // ImageLoadListener is given the icon view and the URL.
            ImageRequest imgRequest = new ImageRequest(url,
                    new ImageLoadListener(this, iconImage, url),
                    0, 0, Bitmap.Config.ARGB_8888, null);
            VolleyManager.getInstance()
                    .addToRequestQueue(imgRequest);
        } else {
            //加载头像
            bitmap = BitmapUtils.toRoundBitmap(bitmap);
            iconImage.setImageBitmap(bitmap);
        }
    }

    /**
     * 从相册选取图片
     */
    @Override
    public void onGalleryPicked() {
        // The picked image returns to onActivityResult as Crop.REQUEST_PICK.
        Crop.pickImage(this);
    }
    /**
     * 裁剪图像
     * @param sourceUri 原图
     */
    private void startCropUri(Uri sourceUri){
        Logger.d(TAG, "beginCrop");
        // Gallery crops always write the same "cropped" cache file and are square, like camera
        // crops.
        Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(),
                "cropped"))).asSquare().start(this);
    }
}
