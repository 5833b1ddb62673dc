/*
 * Adds a family contact to the current child's watch: the user picks a relation (name and icon),
 * enters a phone number typed or taken from a contact, can swap the icon for a camera or gallery
 * image cropped to a square, and submits. onActivityResult is the single hub for relation,
 * contact, capture, pick and crop results, and it fills the shared state (mOutputImageUri,
 * selectedBitmap, list_number) that the upload and the dialog in onResumeFragments later read.
 * Both submit methods run validateInput first and then queue a Volley JSON POST. The image upload
 * is a blocking HttpClient POST that runs on a worker thread, and its result is handled back on
 * the UI thread.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.right.ChooseRelationOnlyActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soundcloud.android.crop.Crop;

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

public class AddFamilyActivity extends BaseNoActionBarActivity implements ChooseIconFragment.Listener
{
    /**
     * Used as the log tag and also as the fragment tag for both the icon chooser and the phone
     * number list dialog.
     */
    final static String TAG = AddFamilyActivity.class.getSimpleName();
    /**
     * Request codes share one dispatch in onActivityResult, together with ContactUtils.REQUEST_PICK_CONTACT and
     * Crop's codes. Keep them distinct or results go to the wrong branch.
     */
    public final static int REQUEST_CHOOSE_RELATION = 1;// 选择关系
    public static final int REQUEST_CAPTURE_IMAGE = 4;
    /**
     * Smallest edge, in pixels, that decodeSelectedImage keeps after subsampling; a larger source
     * is halved until one more halving would drop below it.
     */
    private static final int THUMBNAIL_SIZE = 80;

    private Toolbar toolbar;
    private TextView title;
    private ImageView iv_back_icon;
    ImageView iv_icon;
    TextView tv_call_content;
    EditText et_content_phone;
    EditText et_content_short;
    ImageView indicatorImageView;
    Button btn_add;
    /**
     * Set from the relation result, or -1 when that extra is missing; sent as imageIndex and used
     * to pick the relation drawable.
     */
    int chooseImageIndex;
    ChooseIconFragment iconFragment;
    /**
     * Assigned only from a crop result; while it is null, uploadFamilyNumImage returns null and
     * sends nothing.
     */
    Uri mOutputImageUri;
    /**
     * Decoded crop, shared between onActivityResult and the upload; it is recycled and nulled
     * after a successful upload, so a later upload decodes again.
     */
    private Bitmap selectedBitmap;
    /**
     * Holds a contact's numbers from onActivityResult until onResumeFragments offers them in a
     * dialog; set back to null once a single number has been used.
     */
    List<String> list_number;
    private RelativeLayout rl_sos_setting;
    private RelativeLayout rl_monitor_setting;
    private ToggleButton tb_sos_setting;
    private ToggleButton tb_monitor_setting;
    /**
     * Whether this image is captured from 拍摄 or 相册.
     */
    private boolean captureMode = false;//true 拍摄
    /**
     * Starts null and is sent unchanged as familyNumId in the image upload body.
     */
    String familyNumId = null;

    /**
     * Set when a picked contact has several numbers, so the choice dialog is shown in
     * onResumeFragments rather than inside onActivityResult.
     */
    private boolean mIsShowDialog = false;
    /**
     * Becomes true once a cropped photo is shown, so a later relation choice no longer replaces
     * the icon with the relation drawable.
     */
    boolean iconChanged = false;

    /**
     * 添加亲情号码
     */
    final void addFamilyNumSm()
    {
        // validateInput shows its own toast on the first failing check, so this method returns
        // without a request or a loading dialog.
        if (!validateInput())
        {
            return;
        }

        JSONObject jo = new JSONObject();
        try
        {
            jo.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jo.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jo.put("phoneNum", StringUtils2.formatPhoneNumber(et_content_phone.getText().toString()));
            jo.put("shortNum", et_content_short.getText().toString());
            jo.put("callName", tv_call_content.getText().toString());
            jo.put("imageIndex", chooseImageIndex);
            jo.put("voiceFlag", 0);
            jo.put("voiceFileId", 0);
            // The toggles are sent as the strings "1" and "0", while imageIndex and the voice
            // fields are sent as numbers.
            jo.put("sosSMSFlag", tb_sos_setting.isChecked() ? "1" : "0");
            jo.put("monitorFlag", tb_monitor_setting.isChecked() ? "1" : "0");
            jo.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, ApiConfig.SERVICE_BASE_URL
                + "/Service/V2/FamilyNumService.asmx/AddFamilyNumSM",
                jo,
                new AddFamilyResponseListener(this),
                new AddFamilyErrorListener(this));
        // The loading dialog is shown only once the request has been built, just before it is
        // queued.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }


    /**
     * Same validation and payload as addFamilyNumSm but without sosSMSFlag and monitorFlag, posted
     * to AddFamilyNumV2 with its own pair of listeners.
     */
    final void addFamilyNumV2()
    {
        if (!validateInput())
        {
            return;
        }

        JSONObject jo = new JSONObject();
        try
        {
            jo.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jo.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jo.put("phoneNum", StringUtils2.formatPhoneNumber(et_content_phone.getText().toString()));
            jo.put("shortNum", et_content_short.getText().toString());
            jo.put("callName", tv_call_content.getText().toString());
            jo.put("imageIndex", chooseImageIndex);
            jo.put("voiceFlag", 0);
            jo.put("voiceFileId", 0);
            jo.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, ApiConfig.SERVICE_BASE_URL
                + "/Service/V2/FamilyNumService.asmx/AddFamilyNumV2",
                jo,
                new AddFamilyRequestResponseListener(this),
                new AddFamilyVolleyErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }


    /**
     * Reads only the bounds first, then picks a power-of-two sample size. For a 1000x800 crop:
     * size 2 gives 500x400, 4 gives 250x200, 8 gives 125x100, and 16 would give 62x50, below 80,
     * so the loop stops at 8 and the decode is about 125x100.
     */
    private Bitmap decodeSelectedImage()
    {
        String selectedImagePath = mOutputImageUri.getPath();
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mOutputImageUri.getPath(), option);
        Logger.log(TAG, "selectedImagePath:" + selectedImagePath);
        int TargetSampleSize = 1;
        while ((option.outWidth / TargetSampleSize / 2 >= THUMBNAIL_SIZE)
                && (option.outHeight / TargetSampleSize / 2 >= THUMBNAIL_SIZE))
        {
            TargetSampleSize *= 2;
        }
        option.inSampleSize = TargetSampleSize;
        option.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, option);

        // EXIF rotation is applied after decoding, so a camera shot taken on its side is shown
        // upright; the result is also kept in selectedBitmap.
        int rotation = BitmapUtils.getExifRotation(mOutputImageUri);
        selectedBitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
        return selectedBitmap;
    }


    private void startCrop()
    {

        // Crops the same URI that onCameraPicked passed as EXTRA_OUTPUT, so it does not rely on
        // the capture intent's result data; captureMode picks the output file.
        Crop.of(FamilyImageUploader.getImageUri(this),captureMode
                ? Uri.fromFile(new File(getCacheDir(), "capture_cropped"))
                : Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this);
    }

    @Override
    public void onGalleryPicked()
    {

        Crop.pickImage(this);
    }

    @Override
    public void onCameraPicked()
    {
        // With EXTRA_OUTPUT set, the camera writes the full-size image to that URI, and the
        // REQUEST_CAPTURE_IMAGE branch crops it from there.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FamilyImageUploader.getImageUri(this));
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private void beginCrop(Uri source)
    {
        Logger.log(TAG, "beginCrop");
        // Gallery images always crop into the "cropped" cache file, whatever captureMode holds.
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this);
    }

    /**
     * 选择关系
     */
    final void chooseRelation()
    {
        Intent intent = new Intent(this,
                ChooseRelationOnlyActivity.class);
        // Passes the guardian name list this activity was started with through to the relation
        // chooser.
        intent.putExtra(ContactsActivity.GUARDIAN_NAME_LIST, getIntent().getStringArrayListExtra(ContactsActivity.GUARDIAN_NAME_LIST));
        startActivityForResult(intent, REQUEST_CHOOSE_RELATION);

    }

    final void showIconChooser()
    {
        iconFragment = ChooseIconFragment.newInstance(this);
        iconFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 处理上传图像返回结果
     */
    final void handleUploadResult()
    {
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask(new AddFamilyNameCallable(this))
        {
            @Override
            protected void done()
            {
                // Inside the lambda, this is the anonymous FutureTask, so the finished task itself
                // is handed to the overload that reads its result.
                runOnUiThread(() -> handleUploadResult(this));
            }
        }).start();
    }

    /**
     * Runs on the UI thread after the upload has finished, so get() returns at once.
     */
    final void handleUploadResult(FutureTask futureTask)
    {
        try
        {
            // done() runs only after the callable has finished, so get() does not block; an
            // exception thrown by the callable comes out here and lands in the catch block.
            String result = (String) futureTask.get();
            Logger.log(TAG, "result:" + result);
            JSONObject jo = new JSONObject(result);
            JSONObject secondLayerJson = jo.getJSONObject("d");
            Logger.log(TAG, "secondLayerJson:" + secondLayerJson);
            String message = secondLayerJson.optString("Message");
            String isSuccessful = secondLayerJson.optString("Data");
            Logger.log(TAG, "Message:" + message);
            Logger.log(TAG, "Data:" + isSuccessful);
            // The reply is read as {"d":{"Message":...,"Data":...}}; optString gives "" for a
            // missing Data, so only the exact string "true" counts as success, and any other value
            // shows the server's Message.
            if (isSuccessful.equals("true"))
            {
                ToastUtils2.showLongToastRes(R.string.upload_image_succeed_tip);
                if (selectedBitmap != null)
                {
                    iv_icon.setImageBitmap(BitmapUtils.toCircleBitmap(selectedBitmap));
                    selectedBitmap.recycle();
                    selectedBitmap = null;
                }
            }
            else
            {
                ToastUtils2.showLongToast(message);
            }
            // The screen closes after both a success and a server-side refusal; only an exception
            // keeps it open and dismisses the progress.
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            dismissProgress();
            ToastUtils2.showLongToastRes(R.string.network_exception);
        }
    }

    final String uploadFamilyNumImage()
    {
        // Without a cropped image or a login there is nothing to send; handleUploadResult then
        // fails to parse null and shows the network error toast.
        if (mOutputImageUri == null)
        {
            return null;
        }

        if (DataManager.getInstance().getLoginResponse() == null)
        {

            return null;
        }

        // Decodes again when the bitmap was cleared, for example after an earlier successful
        // upload recycled it.
        if (selectedBitmap == null)
        {
            decodeSelectedImage();
        }

        String RequestImgUrl = ApiConfig.IMAGE_BASE_URL
                + "/Service/V2/ImageService.asmx/UploadFamilyNumImageV2";

        String mBase64collection = ImageBase64.bitmapToBase64(mOutputImageUri, selectedBitmap);//base64
        // '+' is a Base64 symbol and a space is not, so any space in the encoded string becomes
        // '+' before it is sent.
        String mBase64collection2 = mBase64collection.replace(' ', '+');
        HttpClient httpClient = null;
        try
        {
            JSONObject jo = new JSONObject();
            jo.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
            jo.put("childId", "" + DataManager.getInstance().getCurrentChildInfo().getChildId());
            jo.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jo.put("familyNumId", familyNumId);
            jo.put("image", mBase64collection2);
            // A blocking HTTP call; it has to run off the UI thread, which is why
            // handleUploadResult wraps the work in a thread.
            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(RequestImgUrl);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            httpPost.setEntity(new StringEntity(jo.toString()));
            HttpResponse response = httpClient.execute(httpPost);
            return EntityUtils.toString(response.getEntity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The exception text is returned in place of a body; handleUploadResult cannot parse
            // it as JSON, so it shows the network error toast.
            return e.toString();
        }
        finally
        {
            if (httpClient != null)
            {
                // Runs on both success and failure, releasing the client's connections once the
                // body has been read.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 校验亲情号码输入是否为空
     *
     * @return true if the input is valid
     */
    private boolean validateInput()
    {
        // 校验亲情号码称呼是否为空
        String appelation = tv_call_content.getText().toString();
        // Checks stop at the first failure in this order: name empty, name still the placeholder
        // text, name pattern, number empty, number pattern. The first two show the same tip.
        if (TextUtils.isEmpty(appelation))
        {
            ToastUtils2.showLongToastRes(R.string.appelation_empty_tip);
            return false;
        }
        //校验是否选择关系
        if (appelation.equals(AddFamilyActivity.this.getResources().getString(R.string.choose_icon)))
        {
            ToastUtils2.showLongToastRes(R.string.appelation_empty_tip);
            return false;
        }
        // 正则校验亲情号码称呼是否合法
        if (!Verification.verifyAppelation(appelation))
        {
            ToastUtils2.showLongToastRes(R.string.appelation_verify_tip);
            return false;
        }

        // 校验非空
        String mobile = et_content_phone.getText().toString();
        if (TextUtils.isEmpty(mobile))
        {
            ToastUtils2.showLongToastRes(R.string.tel_num_empty_tip);
            return false;
        }
        // 正则校验手机号是否合法
        if (!Verification.verifyMobile(mobile))
        {
            ToastUtils2.showLongToastRes(R.string.tel_num_verify_tip);
            return false;
        }

        return true;
    }

    private void initView()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.title);
        title.setText(getString(R.string.add_family));
        iv_back_icon = (ImageView) toolbar.findViewById(R.id.ic_back);
        iv_back_icon.setVisibility(View.VISIBLE);
        iv_back_icon.setOnClickListener(new AddFamilyClickListener(this));

        // The editable name field is hidden in favour of a TextView, so the appellation is shown
        // as text rather than typed in.
        findViewById(R.id.et_call_content).setVisibility(View.GONE);
        tv_call_content = (TextView) findViewById(R.id.tv_call_content);
        tv_call_content.setVisibility(View.VISIBLE);


        et_content_phone = (EditText) findViewById(R.id.et_content_phone);
        et_content_short = (EditText) findViewById(R.id.et_content_short);
        indicatorImageView = (ImageView) findViewById(R.id.indicatorImageView);
        btn_add = (Button) findViewById(R.id.addBtn);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        tv_call_content.setOnClickListener(new AddFamilyEditNickNameListener(this));

        iv_icon.setOnClickListener(new AddFamilyVerifyClickListener(this));
        btn_add.setOnClickListener(new AddFamilyInfoClickListener(this));
        indicatorImageView.setOnClickListener(new AddFamilyAvatarClickListener(this));
        tb_monitor_setting = (ToggleButton) findViewById(R.id.tb_monitor_setting);
        tb_sos_setting = (ToggleButton) findViewById(R.id.tb_sos_setting);
        rl_sos_setting = (RelativeLayout) findViewById(R.id.rl_sos_setting);
        rl_monitor_setting = (RelativeLayout) findViewById(R.id.rl_monitor_setting);
        // The SOS and monitor rows are visible only when isFeatureDisabled returns true; when they
        // are hidden, addFamilyNumSm still sends the toggles' current states.
        if (WatchVersionUtils.isFeatureDisabled())
        {
            rl_sos_setting.setVisibility(View.VISIBLE);
            rl_monitor_setting.setVisibility(View.VISIBLE);
        }
        else
        {
            rl_sos_setting.setVisibility(View.GONE);
            rl_monitor_setting.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled by request code; apart from Crop.RESULT_ERROR,
        // cancelled or failed results are ignored.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CHOOSE_RELATION)
            {
                // The icon index and the appellation both come from the relation chooser's result
                // extras.
                chooseImageIndex = data.getIntExtra("ExtraChooseImageIndex", -1);
                tv_call_content.setText(data.getStringExtra("ExtraChooseAppellation"));
                int imageRes = AppResources.getDrawableIdByIndex("bd_relation_", chooseImageIndex);
                // A cropped photo already chosen takes priority over the relation icon.
                if (!iconChanged)
                {
                    iv_icon.setImageResource(imageRes);
                }
            }

            if(requestCode == ContactUtils.REQUEST_PICK_CONTACT)
            {
                list_number = ContactUtils.readContactPhoneNumbers(this, data);
                if(list_number != null)
                {
                    // A single number fills the field at once; several numbers are kept and
                    // offered later in a choice dialog.
                    if(list_number.size() == 1)
                    {
                        et_content_phone.setText(list_number.get(0));
                        list_number = null;
                    }
                    else
                    {
                        mIsShowDialog = true;
                    }
                }
            }

            // Image flow: capture leads to startCrop, gallery pick leads to beginCrop, and either
            // one comes back as REQUEST_CROP, where the result is decoded and shown as a circle.
            if (requestCode == REQUEST_CAPTURE_IMAGE)
            {
                captureMode = true;
                startCrop();
            }
            else if (requestCode == Crop.REQUEST_PICK)
            {
                captureMode = false;
                beginCrop(data.getData());
            }
            else if (requestCode == Crop.REQUEST_CROP)
            {
                captureMode = false;
                // A crop result without an output URI leaves the previous image and icon in place.
                mOutputImageUri = Crop.getOutput(data);
                Logger.log(TAG, "mOutputImageUri:" + mOutputImageUri);
                if(mOutputImageUri == null)
                    return;

                decodeSelectedImage();
                if (selectedBitmap != null)
                {
                    iv_icon.setImageBitmap(BitmapUtils.toCircleBitmap(selectedBitmap));
                    iconChanged = true;
                }
            }
        }
        else if (resultCode == Crop.RESULT_ERROR)
        {
            // Crop reports its failures with its own result code, carrying the error in the
            // intent.
            ToastUtils2.showLongToast(Crop.getError(data).getMessage());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family);
        // initView looks up views, so it must run after setContentView.
        initView();

    }
    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        Logger.log(TAG, "onResumeFragments" );
        // The dialog is shown here, once the fragments have resumed, instead of in
        // onActivityResult; the flag is cleared even when no list is pending, so the dialog is
        // offered only once.
        if(mIsShowDialog)
        {
            if(list_number != null && list_number.size() >1)
            {
                ListDialogFragment.newInstance(new ListDialogBean(AppResources.getString(R.string.choose_phone_num), list_number),
                        new AddFamilyDialogCallback(this)).show(getSupportFragmentManager(),TAG);
            }
            mIsShowDialog = false;
        }

    }

}
