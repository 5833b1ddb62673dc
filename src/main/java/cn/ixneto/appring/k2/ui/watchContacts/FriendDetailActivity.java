/*
 * Shows one watch friend and lets the user edit its numbers, save, delete, fill the phone field
 * from a contact and replace the avatar. Saving and deleting post JSON through RequestManager's
 * queue. A new avatar goes from gallery or camera to a square crop, then to a background upload
 * whose result is handled back on the UI thread. Picks come back through onActivityResult, which
 * routes by request code, while outputImageUri and pendingBitmap carry the chosen image between
 * the crop, the upload and its result. A friend of type 0 has its numbers locked; any other type
 * can change its avatar.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.app.Activity;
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
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.ui.GuardianAvatarHelper;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.AvatarLoader;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.RoundedBitmapUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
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

/**
 * 编辑或者修改手表Friend
 */

public class FriendDetailActivity extends K2BaseActivity implements View.OnClickListener, ChooseIconFragment.IconChooseListener{
    static final String TAG = FriendDetailActivity.class.getSimpleName();


    /**
     * Read from the intent extra "contactDetail"; when it is null the fields stay empty and no
     * avatar is loaded.
     */
    FriendBean friendBean;

    TextView callNameView;
    EditText phoneNumView;
    EditText shortNumView;
    ImageView indicatorView;
    ImageView iconView;
    ChooseIconFragment iconChooser;
    Button deleteButton;

    /**
     * Destination of the last crop; set only when a crop returns, and read by postImage and
     * decodeSampledBitmap.
     */
    private Uri outputImageUri;
    /**
     * Decoded, downsampled crop waiting for upload or display; after a successful upload it is
     * recycled and cleared.
     */
    private Bitmap pendingBitmap;
    /**
     * Numbers read from a picked contact, kept only while the user still has to choose among
     * several.
     */
    List<String> phoneNumbers;

    /**
     * True while the crop in progress started from a camera shot.
     */
    private boolean fromCamera = false;
    /**
     * Set when a picked contact does not have exactly one number; onResumeFragments shows the
     * chooser and clears it.
     */
    private boolean showPhonePicker = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detail);
        loadFriendFromIntent();
        initViews34();
    }

    private void loadFriendFromIntent() {
        Intent intent = getIntent();
        friendBean =  (FriendBean) intent.getSerializableExtra("contactDetail");
    }

    /**
     * Must run after loadFriendFromIntent, since it fills and locks the fields from friendBean.
     */
    private void initViews34() {
        setMiddleText(getString(R.string.friend_detial));
        rightActionTv.setText(getString(R.string.save));

        callNameView = (TextView) findViewById(R.id.et_call_content);
        phoneNumView = (EditText) findViewById(R.id.et_content_phone);
        shortNumView = (EditText) findViewById(R.id.et_content_short);
        indicatorView = (ImageView) findViewById(R.id.indicatorImageView);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        deleteButton = (Button) findViewById(R.id.deleteBtn);

        if(friendBean != null) {
            callNameView.setText(friendBean.getCallName());
            phoneNumView.setText(friendBean.getPhoneNum());
            shortNumView.setText(friendBean.getShortNum());
            // The call name is never editable here; phone and short number may be, and only for
            // friend types other than 0.
            callNameView.setEnabled(false);

            if(friendBean.getFriendType() == 0) {
                phoneNumView.setEnabled(false);
                shortNumView.setEnabled(false);
            } else {   // 允许修改头像
                iconView.setOnClickListener(this);
            }
        }

        // The chooser is created once, with this activity as its IconChooseListener, so each
        // avatar tap only has to show it.
        iconChooser = ChooseIconFragment.newInstance(this);
        indicatorView.setOnClickListener(this);
        // An uploaded image URL takes precedence; without one, a built-in avatar is chosen by
        // index. Without a friend the layout's icon stays.
        if(friendBean != null && !ChinaPhoneUtils.isBlank(friendBean.getImageUrl())) {
            loadImageFromUrl(friendBean.getImageUrl());
        } else if(friendBean != null) {
            loadImageByIndex(friendBean.getImageIndex());
        }
        deleteButton.setOnClickListener(new FriendDeleteClickListener(this));
        rightActionTv.setOnClickListener(new FriendSaveClickListener(this));
    }

    /**保存好友修改的数据*/
    final void saveFriend(){
        // The call name is sent from the disabled view, so it stays as loaded; the phone number
        // goes through ChinaPhoneUtils.stripChinaCode, and image index and friend type are copied
        // from friendBean.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jsonObject.put("id", friendBean.getID());
            jsonObject.put("callName", callNameView.getText().toString());
            jsonObject.put("phoneNum", ChinaPhoneUtils.stripChinaCode(phoneNumView.getText().toString()));
            jsonObject.put("shortNum", shortNumView.getText().toString());
            jsonObject.put("imageIndex", friendBean.getImageIndex());
            jsonObject.put("imageIndex", friendBean.getImageIndex());
            jsonObject.put("friendType", friendBean.getFriendType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.apiUrl + "/Service/FriendsService.asmx/UpdateFriend",
                jsonObject, new ModifyFriendCallback(this),
                new UpdateFriendErrorListener(this));
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /**删除好友*/
    final void deleteFriend(){
        // Names the friend by id and type, together with the user, the child and the session key;
        // DeleteFriendCallback gets the reply.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("id", friendBean.getID());
            jsonObject.put("friendType", friendBean.getFriendType());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.apiUrl + "/Service/FriendsService.asmx/DeleteFriend",
                jsonObject, new DeleteFriendCallback(this),
                new FriendDetailFallbackErrorListener(this));
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and the contact-picker icon route here; the avatar listener is attached
        // only for friend types other than 0.
        switch (v.getId()) {
            case R.id.iv_icon:
                showIconChooser();
                break;
            case R.id.indicatorImageView:
                ContactUtils.pickContact(this);
                break;
        }
    }


    private void showIconChooser() {
        iconChooser.show(getSupportFragmentManager(), TAG);
    }

    /**
     * A null url returns at once. A bitmap AvatarLoader already holds is shown as a circle right
     * away; otherwise an ImageRequest fetches it at full size, since max width and height of 0
     * mean no scaling in Volley, and AvatarLoadListener gets the view and url to fill in.
     */
    public void loadImageFromUrl(String url){
        if(url == null) {
            return;
        }

        Bitmap avatar = AvatarLoader.getInstance().loadBitmap(url);
        if(avatar == null) {
            ImageRequest imageRequest = new ImageRequest(url, new AvatarLoadListener(this, iconView, url), 0, 0, Bitmap.Config.ARGB_8888, null);
            RequestManager.getInstance().addToRequestQueue(imageRequest);
        } else {
            Bitmap circleBitmap = RoundedBitmapUtils.toCircleBitmap(avatar);
            iconView.setImageBitmap(circleBitmap);
        }
    }



    public void loadImageByIndex(int index) {
        GuardianAvatarHelper.setRelationImage(iconView, index);
    }

    /**
     * The upload runs on a worker thread; its result is handled on the UI thread once it is done.
     */
    private void handleUploadResult() {
        // done() runs on the worker thread when the task ends, normally or by exception, and posts
        // the handling to the UI thread with the FutureTask itself as argument.
        new Thread(new FutureTask<String>(new FriendDetailTextCallable(this)) {
            @Override
            protected void done() {
                runOnUiThread(() -> handleUploadResult(this));
            }
        }).start();
    }

    /** Runs on the UI thread after the upload has finished, so get() returns at once. */
    private void handleUploadResult(FutureTask<String> futureTask) {
        try {
            // A null or non-JSON result makes this call or the parse below throw, and the catch
            // then shows the network-exception toast.
            String result = futureTask.get();
            Logger.log(TAG, "result:" + result);
            JSONObject firstLayerJson = new JSONObject(result);
            // The payload sits under "d"; success is Data equal to the text "true", and Message
            // holds the text shown on failure.
            JSONObject secondLayerJson = firstLayerJson.getJSONObject("d");
            Logger.log(TAG, "secondLayerJson:" + secondLayerJson);
            String message = secondLayerJson.optString("Message");
            String data = secondLayerJson.optString("Data");
            Logger.log(TAG, "Message:" + message);
            Logger.log(TAG, "Data:" + data);
            if("true".equals(data)) {
                // Result code 3 is one of the codes on which FriendListActivity reloads its list.
                setResult(3);
                ToastUtils.showLongToastRes(R.string.upload_image_succeed_tip);
                if(pendingBitmap != null) {
                    iconView.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(pendingBitmap));
                    pendingBitmap.recycle();
                    pendingBitmap = null;
                }

            } else {
                ToastUtils.showLongToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtils.showLongToastRes(R.string.network_exception);
        }
    }

    /**
     * Returns null when nothing was cropped, no one is logged in, or a friend is set without a
     * current child; otherwise the response body, or the exception's text if the post fails. It
     * does blocking network I/O, so it must not run on the UI thread.
     */
    final String postImage(){
        String result = null;
        if(outputImageUri != null && DataManager.getInstance().getLoginResponse() !=  null
                && (friendBean == null || DataManager.getInstance().getCurrentChildInfo() != null)){
            if(pendingBitmap == null) {
                // Decoding here also fills pendingBitmap, so the UI thread can show it once the
                // upload succeeds.
                pendingBitmap = decodeSampledBitmap();
            }
            String base64 = ImageUtils.uriToBase64(outputImageUri, pendingBitmap).replace(' ', '+');
             /*上传图片*/
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", ""
                        + DataManager.getInstance().getLoginResponse().getUserId());
                jsonObject.put("childId", ""
                        + DataManager.getInstance().getCurrentChildInfo().getChildId());
                jsonObject.put("friendId", friendBean.getID());
                jsonObject.put("image", base64);

                // The JSON text with user, child, friend id and base64 image is posted with JSON
                // accept and content-type headers to the image server, not the API server.
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(ServerConfig.imageUrl
                        + "/Service/ImageService.asmx/UploadFriendImage");
                post.setHeader("Accept", "application/json");
                post.setHeader("Content-type", "application/json");

                StringEntity stringEntity = new StringEntity(jsonObject.toString());

                post.setEntity(stringEntity);

                HttpResponse response = client.execute(post);
                // The body is read as text whatever the HTTP status; handleUploadResult decides
                // from its content.
                result = EntityUtils.toString(response.getEntity());
            }  catch (Exception e) {
                e.printStackTrace();
                result = e.toString();
            }
        }
        return result;
    }

    /**
     * Used only after a camera shot: the source is the file the camera wrote, and because
     * fromCamera is set just before the call, the output is capture_cropped.
     */
    private void startCrop() {
        Crop.of(getPickImageUri(),
                fromCamera ? Uri.fromFile(new File(getCacheDir(), "capture_cropped"))
                        : Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this);
    }

    /**
     * Crops a gallery pick into the cache file "cropped"; asSquare forces a 1:1 selection.
     */
    private void cropImage(Uri source){
        Logger.log(TAG, "beginCrop");
        Crop.of(source,
                Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare().start(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.log(TAG, "onResumeFragments");
        // The chooser is shown here instead of in onActivityResult because it is a dialog
        // fragment, and fragment transactions are only reliable once fragments have resumed. The
        // flag is cleared even when no chooser appears, as for a contact with no numbers.
        if(showPhonePicker) {
            if((phoneNumbers!=null)&&(phoneNumbers.size()>1)){
                ListDialogFragment.newInstance(new ListDialogBean(ResourceUtils.getString2(R.string.choose_phone_num),phoneNumbers), new FriendPhoneNumChoiceListener(this)).show(getSupportFragmentManager(), TAG);
            }
            showPhonePicker = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // Request 1236 carries a picked contact: a single number fills the field at once,
            // several wait for the chooser in onResumeFragments, and null leaves the field alone.
            if(requestCode == 1236){
                phoneNumbers = ContactUtils.readContactPhones(this, data);
                if(phoneNumbers!=null){
                    if(phoneNumbers.size()==1) {
                        phoneNumView.setText(phoneNumbers.get(0));
                        phoneNumbers = null;
                    } else {
                        showPhonePicker = true;
                    }
                }
            }
            // 9162 is Crop's gallery pick and 6709 its finished crop; 4 is the camera capture
            // started in onChooseFromCamera.
            if (requestCode == 9162) {
                fromCamera = false;
                cropImage(data.getData());
            } else if (requestCode == 4) {
                fromCamera = true;
                startCrop();
            } else if (requestCode == 6709) {
                fromCamera = false;
                outputImageUri = Crop.getOutput(data);
                Logger.log(TAG, "mOutputImageUri:" + outputImageUri);
                // With no friend loaded, the crop is only shown and not uploaded.
                if(outputImageUri != null) {
                    if (friendBean != null) {
                         // A bitmap left from an earlier crop whose upload failed is dropped, so
                         // the upload decodes this crop.
                         pendingBitmap = null;
                         handleUploadResult();
                    } else {
                        // decodeSampledBitmap stores into pendingBitmap itself, so its return
                        // value is not needed here.
                        decodeSampledBitmap();
                        if(pendingBitmap != null) {
                            iconView.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(pendingBitmap));
                        }
                    }
                }
            }
        } else if (resultCode == 404) {
            ToastUtils.showLongToast(Crop.getError(data).getMessage());
        }
    }

    /**
     * Doubles the sample size while both sides, halved again, stay at least 80 px. Example: a
     * 1000×800 crop passes 500/400, 250/200 and 125/100, then stops at 62 wide, so inSampleSize is
     * 8 and the bitmap is about 125×100. If the bounds can't be read, outWidth is -1 and the size
     * stays 1.
     */
    private Bitmap decodeSampledBitmap() {
        final int maxViewSize = 80;
        String selectedImagePath = outputImageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the image size into options; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(outputImageUri.getPath(), options);
        Logger.log(TAG, "selectedImagePath:"+selectedImagePath);
        int sidx = 1;
        while (options.outWidth / sidx / 2 >= maxViewSize && options.outHeight / sidx / 2 >= maxViewSize) {
            sidx = sidx * 2;
        }
        options.inSampleSize = sidx;
        options.inJustDecodeBounds = false;
        pendingBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        return pendingBitmap;
    }

    private Uri getPickImageUri() {
        // External cache can be unavailable; then null is returned and callers pass a null Uri on.
        File outputDir = getExternalCacheDir(); // context being the Activity pointer

        if(outputDir != null) {
            return Uri.fromFile(new File(outputDir.getPath(), "pickImageResult.jpeg"));
        }
        return null;
    }

    @Override
    public void onChooseFromGallery() {
        Crop.pickImage(this);
    }

    @Override    public void onChooseFromCamera() {
        // The camera is opened and released at once only to test that it can be used; the capture
        // intent is sent only when that works.
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            // 打开失败时 mCamera 为 null，在 finally 中提示无相机权限
        } finally {
            if(mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();

                Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = getPickImageUri();
                getPackageManager()
                        .queryIntentActivities(intentPhoto, 0);
                // The camera app writes the full photo to the pickImageResult file, which
                // startCrop later reads as its source.
                intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                startActivityForResult(intentPhoto, 4);
            } else {
                ToastUtils.showLongToast(ResourceUtils.getString2(R.string.no_camera_permission));
            }
        }
    }

}
