/*
 * Edits one watch family-number entry passed in through the intent, filling the name, phone and
 * short-number fields from it and sending the edited values or a delete request to the server as
 * Volley POST requests. The avatar is shown from a cached or downloaded URL, or else from a
 * built-in index. Tapping it opens ChooseIconFragment, whose gallery or camera choice leads
 * through android-crop to an upload on a worker thread, with the reply parsed back on the UI
 * thread. The fields fromCapture, outputImageUri, selectedBitmap, pendingPhoneChoice and
 * phoneNumbers carry state from one activity-result callback to the next.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.ui.GuardianAvatarHelper;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.AvatarLoader;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.RoundedBitmapUtils;
import cn.ixneto.appring.utils.ToastUtils;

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
 * 亲情号码编辑页面
 */
public class FamilyDetailActivity extends K2BaseActivity implements View.OnClickListener,ChooseIconFragment.IconChooserListener
{
    /**
     * Used both as the log tag and as the fragment tag for the icon chooser and the phone-number
     * dialog.
     */
    static final String TAG = FamilyDetailActivity.class.getSimpleName();
    TextView callNameText;
    EditText phoneNumEdit;
    EditText shortNumEdit;
    ImageView indicatorImage;
    ImageView iconImage;
    FamilyBean familyBean;
    ChooseIconFragment chooseIconFragment;
    Button deleteButton;
    /**
     * Set true just before cropping a camera shot and false for gallery picks and crop results; it
     * picks the crop output file name.
     */
    private boolean fromCapture=false;
    /**
     * Set from the crop result; postImage sends nothing while it is null, and decodeSampledBitmap
     * reads its file path.
     */
    private Uri outputImageUri;
    /**
     * Decoded lazily by postImage, shown and recycled on the UI thread after a successful upload,
     * and cleared before each new upload.
     */
    private Bitmap selectedBitmap;
    /**
     * Set when a picked contact does not give exactly one number, so onResumeFragments can offer
     * the choice dialog.
     */
    private boolean pendingPhoneChoice=false;
    List<String> phoneNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detail);
        readContactDetail();
        initViews32();
    }

    private void readContactDetail() {
        // The entry being edited; its familyNumId identifies the record in the update, delete and
        // image-upload requests.
        familyBean=(FamilyBean) getIntent().getSerializableExtra("contactDetail");
    }


    private void initViews32() {
        setMiddleText(getString(R.string.family_detial));
        rightActionTv.setText(getString(R.string.save));
        callNameText=(TextView) findViewById(R.id.et_call_content);
        phoneNumEdit=(EditText)findViewById(R.id.et_content_phone);
        shortNumEdit=(EditText)findViewById(R.id.et_content_short);
        indicatorImage=(ImageView)findViewById(R.id.indicatorImageView);
        iconImage=(ImageView) findViewById(R.id.iv_icon);
        deleteButton=(Button)findViewById(R.id.deleteBtn);

        if(familyBean!=null)
        {
            callNameText.setText(familyBean.getCallName());
            phoneNumEdit.setText(familyBean.getPhoneNum());
            shortNumEdit.setText(familyBean.getShortNum());

            // For roleType 1 the number and name fields are disabled and delete is hidden; onClick
            // also refuses the contact picker for this role.
            if(familyBean.getRoleType() == 1)//家长不允许修改手机号
            {
                phoneNumEdit.setEnabled(false);
                callNameText.setEnabled(false);
                //家长不允许删除 该家长号码
                deleteButton.setVisibility(View.GONE);
            }

        }
        // Created once and reused on every avatar tap; it calls back onChooseFromGallery or
        // onChooseFromCamera.
        chooseIconFragment= ChooseIconFragment.newInstance(this);

        indicatorImage.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        //Show icon
        if(!ChinaPhoneUtils.isBlank(familyBean.getImageUrl()))
        {
            loadIcon(familyBean.getImageUrl());
        }
        else
        {
            showIconIndex(familyBean.getImageIndex());
        }
        deleteButton.setOnClickListener(new FamilyDetailClickListener(this));
        rightActionTv.setOnClickListener(new FamilyDetailEditClickListener(this));

    }

    /**
     * Sends the edited phone, short number and call name, plus the unchanged imageIndex, as a POST
     * (Volley method 1). The progress dialog opens before the request is queued, and replies go to
     * FamilyDetailResponseCallback or FamilyDetailErrorListener.
     */
    final void updateFamilyNum()
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("familyNumId",familyBean.getFamilyNumId());
            jsonObject.put("phoneNum", ChinaPhoneUtils.stripChinaCode(phoneNumEdit.getText().toString()));
            jsonObject.put("shortNum", shortNumEdit.getText().toString());
            jsonObject.put("callName",callNameText.getText().toString());
            jsonObject.put("imageIndex", familyBean.getImageIndex());
            jsonObject.put("voiceFlag",0);
            jsonObject.put("voiceFileId",0);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request=new JsonObjectRequest(1, ServerConfig.apiUrl+"/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2",jsonObject,new FamilyDetailResponseCallback(this),
                new FamilyDetailErrorListener(this));
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts a delete request for this familyNumId, using the same identity fields as the update.
     * Replies go to FamilyDetailDeleteCallback or FamilyDetailFallbackErrorListener.
     */
    final void initActionBar() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("familyNumId",familyBean.getFamilyNumId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request=new JsonObjectRequest(1, ServerConfig.apiUrl+"/Service/V2/FamilyNumService.asmx/DeleteFamilyNumByIdV2",jsonObject,new FamilyDetailDeleteCallback(this),
                new FamilyDetailFallbackErrorListener(this));
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }



    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId)
        {
            case R.id.iv_icon://头像
                MobclickAgent.onEvent(this, "ClickEditFamilayInfoHeadImage");
                showChooseIconDialog();
                break;
            case R.id.indicatorImageView:
                if(familyBean.getRoleType() ==1)//当前亲情号码为家长
                {
                    ToastUtils.showShortToastRes(R.string.manager_change_tel_num_tip);
                }
                else
                {// pick contact
                    ContactUtils.pickContact(FamilyDetailActivity.this);
                }

                break;
        }
    }

    private void showChooseIconDialog() {
        chooseIconFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * A cache hit from AvatarLoader is shown at once as a circle. On a miss, an ImageRequest with
     * max width and height 0 is queued, so Volley does no downscaling, and its listener gets the
     * view and the URL.
     */
    public void loadIcon(String loadUrl) {
        if(loadUrl!=null)
        {
            Bitmap bitmap= AvatarLoader.getInstance().loadBitmap(loadUrl);
            if(bitmap == null)//缓存中不存在，从网络中获取
            {
                ImageView imageView=iconImage;
                ImageRequest imageRequest=new ImageRequest(loadUrl,new FamilyAvatarLoadListener(this,imageView,loadUrl),0
                        , 0, Bitmap.Config.ARGB_8888,null);
                RequestManager.getInstance().addToRequestQueue(imageRequest);
            }
            else
            {
                Bitmap bmp= RoundedBitmapUtils.toCircleBitmap(bitmap);
                iconImage.setImageBitmap(bmp);
            }
        }
    }


    public void showIconIndex(int index) {

        GuardianAvatarHelper.setRelationImage(iconImage, index);
    }


    /**
     * Called only after a crop result, once outputImageUri is set and selectedBitmap is cleared;
     * UploadImageCallable runs on a new thread.
     */
    private void initViews() {
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask<String>(new UploadImageCallable(this)) {
            @Override
            protected void done() {
                // Inside done(), this is the FutureTask itself, so the UI-thread overload receives
                // the finished task.
                runOnUiThread(() -> initViews(this));
            }
        }).start();
    }

    /** Runs on the UI thread after the upload has finished, so get() returns at once. */
    private void initViews(FutureTask<String> task) {
        String result= null;
        try {
            // postImage has already finished on the worker thread. A null result, or one
            // holding exception text, is not valid JSON, so parsing throws and ends in the
            // network-exception toast.
            result = task.get();
            Logger.log(TAG, "result:" + result);
            JSONObject firstJson= new JSONObject(result);
            // 第二层Json
            JSONObject secondLayerJson=firstJson.getJSONObject("d");
            Logger.log(TAG, "secondLayerJson:" + secondLayerJson);
            String message=secondLayerJson.optString("Message");
            String data= secondLayerJson.optString("Data");
            Logger.log(TAG, "Message:" + message);
            Logger.log(TAG, "Data:" + data);
            // optString turns a boolean true in Data into the string "true", so both the boolean
            // and the string form count as success.
            if ("true".equals(data))// 上传图片成功，显示头像
            {
                ToastUtils.showLongToastRes(R.string.upload_image_succeed_tip);
                // Result code 3 is one of the codes FamilyListActivity.onActivityResult answers by
                // reloading its list.
                setResult(3);
                if (selectedBitmap != null) {
                    Bitmap bmp = RoundedBitmapUtils.toCircleBitmap(selectedBitmap);
                    iconImage.setImageBitmap(bmp);
                    // The circular copy is already on screen, so the source bitmap is released and
                    // nulled to force a fresh decode next time.
                    selectedBitmap.recycle();
                    selectedBitmap =null;
                }
            }
            else//上传图片失败
            {
                ToastUtils.showLongToast(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtils.showLongToastRes(R.string.network_exception);
        }
    }

    /**
     * Blocking network call, so it must run off the UI thread. Returns null without any request
     * when there is no crop URI or no login, or when familyBean is set but no current child
     * exists. Otherwise it returns the raw response body, or exception.toString() when something
     * throws.
     */
    final String postImage() {
        String result=null;
        if(outputImageUri!=null && DataManager.getInstance().getLoginResponse()!=null
                &&  (familyBean==null || DataManager.getInstance().getCurrentChildInfo()!=null))
        {
            if(selectedBitmap==null)
            {
                selectedBitmap=decodeSampledBitmap();
            }
            //Image
            String encodedImage= ImageUtils.uriToBase64(outputImageUri,selectedBitmap);
            // The Base64 alphabet has '+' but no space, so any space can only be an altered '+',
            // and it is turned back before sending.
            encodedImage=encodedImage.replace(' ', '+');
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("userId", ""+ DataManager.getInstance().getLoginResponse().getUserId());
                // userId and childId are sent as strings here by concatenation with an empty
                // string, unlike the numeric values in the other requests.
                jsonObject.put("childId",""+ DataManager.getInstance().getCurrentChildInfo().getChildId());//当前用户孩子手表设备Id
                jsonObject.put("familyNumId",familyBean.getFamilyNumId());
                jsonObject.put("image", encodedImage);
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(ServerConfig.imageUrl + "/Service/V2/ImageService.asmx/UploadFamilyNumImageV2");
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");
                StringEntity bodyEntity = new StringEntity(jsonObject.toString());
                request.setEntity(bodyEntity);
                HttpResponse response = client.execute(request);
                result=EntityUtils.toString(response.getEntity());
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                result=exception.toString();
            }

        }
        return result;
    }

    // android-crop 相关
    private void startCrop() {
        Uri outputUri;
        // Only the camera path calls startCrop, with fromCapture already true; the source is the
        // getPickImageUri file the camera wrote.
        if(fromCapture)
        {
            outputUri= Uri.fromFile(new File(getCacheDir(), "capture_cropped"));
        }
        else
        {
            outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        }

        Crop.of(getPickImageUri(), outputUri).asSquare().start(this);
    }
    /**
     * Fires an intent to spin up the "crop" UI for a given source image.
     */
    private void beginCrop(Uri source) {
        Logger.log(TAG, "beginCrop");
        // Every gallery crop writes to the same cache file, overwriting the previous one.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));

        Crop.of(source, outputUri).asSquare().start(this);
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.log(TAG,"onResumeFragments");
        // The dialog is deferred from onActivityResult to here, after fragments have resumed, so
        // show() does not run while fragment state may still be saved. With an empty number list
        // no dialog appears, but the flag is still cleared.
        if(pendingPhoneChoice)
        {
            if(phoneNumbers!=null && phoneNumbers.size()>1)
            {
                ListDialogFragment.newInstance(new ListDialogBean(cn.ixneto.appring.utils.ResourceUtils.getString2(R.string.choose_phone_num),
                    phoneNumbers), new PhoneNumChoiceListener(this)).show(getSupportFragmentManager(),TAG);
            }
            pendingPhoneChoice=false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pick contact
        if (resultCode == RESULT_OK)
        {
            // Request code 1236 is handled as the contact-pick result.
            if(requestCode == 1236)
            {
                //读取联系人电话
                phoneNumbers=ContactUtils.readContactPhones(this, data);
                if(phoneNumbers!=null)
                {
                    // A single number fills the field directly and is dropped. An empty or longer
                    // list sets the flag for onResumeFragments.
                    if(phoneNumbers.size()==1)
                    {
                        phoneNumEdit.setText(phoneNumbers.get(0));
                        phoneNumbers =null;
                    }
                    else
                    {
                        pendingPhoneChoice=true;
                    }
                }

            }

            // Request code 4 matches the startActivityForResult call in onChooseFromCamera.
            if(requestCode == 4)//From camera
            {
                fromCapture=true;
                startCrop();
            } else if(requestCode==Crop.REQUEST_PICK) {//From system gallery
                fromCapture =false;
                // For a gallery pick, data.getData() is the chosen image, cropped into the shared
                // "cropped" file.
                beginCrop(data.getData());
            }
            else if(requestCode == Crop.REQUEST_CROP)
            {
                fromCapture=false;
                outputImageUri=Crop.getOutput(data);
                Logger.log(TAG, "mOutputImageUri:" + outputImageUri);
                // A new crop is uploaded only when an existing entry is being edited.
                if(outputImageUri!=null && familyBean!=null)//如果修改亲情号码头像
                {
                    // A bitmap left from an earlier crop whose upload failed is dropped, so
                    // postImage decodes this crop.
                    selectedBitmap = null;
                    initViews();
                }

            }
        }
        else if (resultCode == Crop.RESULT_ERROR) {
            // A failed crop reports the error message from android-crop.
            ToastUtils.showLongToast(Crop.getError(data).getMessage());
        }

    }
    /**
     * Decodes at a power-of-two sample size, keeping each side at least 80 px when the source is
     * that large. If the bounds pass cannot read the file, the loop never runs and the sample size
     * stays 1.
     */
    private Bitmap decodeSampledBitmap() {
        String imagePath=outputImageUri.getPath();

        // decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(outputImageUri.getPath(), options);

        // Calculate inSampleSize
        Logger.log(TAG,"selectedImagePath:"+imagePath);
        int inSampleSize=1;
        // Example: a 1000x800 image. Halving gives 500x400, then 250x200, then 125x100, all above
        // 80, so inSampleSize reaches 8. Going to 16 would give 62 by 50, so the loop stops and
        // decodes about 125x100.
        while((options.outWidth/inSampleSize)/2>=80
                && (options.outHeight/inSampleSize)/2>=80)
        {
            inSampleSize*=2;
        }
        options.inSampleSize=inSampleSize;
        options.inJustDecodeBounds=false;
        selectedBitmap= BitmapFactory.decodeFile(imagePath,options);
        return selectedBitmap;
    }


    /**
     * Null when external cache storage is unavailable; the same file is the camera output and the
     * crop input.
     */
    private Uri getPickImageUri() {
        File dir=getExternalCacheDir();
        return dir!=null?Uri.fromFile(new File(dir.getPath(),"pickImageResult.jpeg")):null;
    }


    @Override
    public void onChooseFromGallery() {
        Crop.pickImage(this);
    }

    @Override
    public void onChooseFromCamera() {
        // The camera is opened only to test access and is released before the capture intent, so
        // the camera app can open it.
        Camera camera=null;
        try{
            camera= Camera.open();
        }
        catch(Exception ex)
        {
            // camera unavailable, reported below
        }
        finally {
            if(camera!=null)
            {
                camera.setPreviewCallback(null);
                camera.stopPreview();

                camera.release();
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用摄像机
                Uri path=getPickImageUri();
                getPackageManager().queryIntentActivities(intent,0);
                // "output" is the key MediaStore.EXTRA_OUTPUT uses, so the full-size photo is
                // written to the pick-image file.
                intent.putExtra("output", path);
                startActivityForResult(intent, 4);
            }
            else
            {
                // Reached both when Camera.open() throws and when it returns null.
                ToastUtils.showLongToast(ResourceUtils.getString2(R.string.no_camera_permission));
            }
        }

    }




}
