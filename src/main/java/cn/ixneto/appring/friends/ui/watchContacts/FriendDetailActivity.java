/*
 * Edits one watch friend passed in the intent under "contactDetail". initView fills the fields and
 * locks them according to friend type, updateFriend and deleteFriend send their requests through
 * Volley, and clicks pass a repeat check before picking a contact or opening the icon chooser. A
 * new icon goes from ChooseIconFragment to the gallery or the camera, then through Crop, and back
 * into onActivityResult, which stores the crop in imageUri. For an existing friend the crop is
 * uploaded on a worker thread whose finished FutureTask is handed back to the UI thread; otherwise
 * it is only decoded and previewed.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpEntity;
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

/**
 * 好友详情界面，K2
 *
 */

public class FriendDetailActivity extends BaseNoActionBarActivity implements View.OnClickListener, ChooseIconFragment.Listener {

    /**
     * Target for decodeSelectedBitmap: the sample factor keeps doubling while both halved scaled
     * dimensions stay at or above this value.
     */
    private static final int THUMBNAIL_SIZE = 80;
    /**
     * Decoded crop waiting for upload or preview; it is recycled and cleared after a successful
     * upload, kept after a failed one, and kept as the preview when no friend is set.
     */
    private Bitmap bitmap;

    static final String TAG = FriendDetailActivity.class.getSimpleName();
    /**
     * Built once in the static block and reused by every click to make the join point handed to
     * the click aspect.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        initJoinPoints();
    }

    EditText callNameEdit;
    EditText phoneNumEdit;
    EditText shortNumEdit;
    ImageView indicatorImage;
    Button deleteButton;
    ImageView iconImage;
    /**
     * Numbers read from a picked contact; held only while the choice dialog is pending, and set to
     * null once a single number has been used.
     */
    List<String> phoneNumbers;
    private ImageView backImage;
    private TextView saveText;
    FriendBean friend;

    public static final int REQUEST_CAPTURE = 4;

    /**
     * Output URI of the last crop; decodeSelectedBitmap and postFriendImage both read the image
     * from it.
     */
    private Uri imageUri;

    /**
     * Chooses the crop output file: "capture_cropped" after the camera, "cropped" otherwise.
     */
    private boolean fromCamera = false;
    ChooseIconFragment iconChooser;
    /**
     * Set when a contact has several numbers, so the choice dialog is shown later from
     * onResumeFragments, which resets it.
     */
    private boolean showPhoneChooser = false;
    private Toolbar toolbar;
    private TextView titleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detail);
        // The friend must be loaded before initView, which reads it to fill and lock the fields.
        loadFriendFromIntent();
        initView();
    }


    private void loadFriendFromIntent(){
        Intent intent = getIntent();
        // Without this extra, friend stays null, the fields stay empty and no type-based locking
        // happens.
        FriendBean friendBean = (FriendBean) intent.getSerializableExtra("contactDetail");
        this.friend = friendBean;

    }


    @Override
    protected void onResumeFragments(){
        super.onResumeFragments();
        Logger.log(TAG, "onResumeFragments");
        // Shown here rather than in onActivityResult because fragment transactions are allowed
        // again once fragments resume; a list of one or no numbers shows nothing, and the flag is
        // reset in every case.
        if(showPhoneChooser){
            if(phoneNumbers != null && phoneNumbers.size() > 1){
                ListDialogBean bean = new ListDialogBean(AppResources.getString3(R.string.choose_phone_num), phoneNumbers);
                ListDialogFragment.newInstance(bean, new FriendDetailDialogCallback(this)).show(getSupportFragmentManager(), TAG);
            }
            showPhoneChooser = false;
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FriendDetailActivity.java", FriendDetailActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FriendDetailActivity", "android.view.View", "v", "", "void"), 253);
    }

    // Click handling is routed through the click aspect, which drops repeated clicks
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClick_aroundBodyAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBodyAdvice(FriendDetailActivity activity, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View among the join-point arguments is used for the repeat check; with no View
        // the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View view = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // The body runs only when DoubleClickChecker reports no fast repeat for this view with
        // 300L.
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClick_aroundBody(activity, v, proceedingJoinPoint);
        }
    }

    private static final void onClick_aroundBody(FriendDetailActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        // The icon listener is set only for friends whose type is not 0, so the chooser branch is
        // reached only for those friends.
        if (id == R.id.indicatorImageView) {
            ContactUtils.pickContact(activity);
        } else if (id == R.id.iv_icon) {
            activity.showIconChooser();
        }
    }

    private void initView(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.friend_detial));
        backImage = (ImageView) toolbar.findViewById(R.id.ic_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new FriendDetailClickListener(this));
        saveText = (TextView) findViewById(R.id.rightActionTv);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.save));
        saveText.setOnClickListener(new FriendNickNameClickListener(this));
        callNameEdit = (EditText)findViewById(R.id.et_call_content);
        phoneNumEdit = (EditText)findViewById(R.id.et_content_phone);
        shortNumEdit = (EditText)findViewById(R.id.et_content_short);
        indicatorImage = (ImageView)findViewById(R.id.indicatorImageView) ;
        iconImage = (ImageView)findViewById(R.id.iv_icon);
        deleteButton = (Button)findViewById(R.id.deleteBtn);

        // Type 0 is shown read-only: the fields are disabled, the picker and save action are
        // hidden, and the icon gets no click listener; other types stay editable and get a
        // clickable icon.
        if(friend != null){
            callNameEdit.setText(friend.getCallName());
            phoneNumEdit.setText(friend.getPhoneNum());
            shortNumEdit.setText(friend.getShortNum());

            if (friend.getFriendType() == 0) {

                phoneNumEdit.setEnabled(false);
                shortNumEdit.setEnabled(false);
                indicatorImage.setVisibility(View.GONE);
                callNameEdit.setEnabled(false);
                saveText.setVisibility(View.GONE);

            } else {

                iconImage.setOnClickListener(this);

            }
        }

        iconChooser = ChooseIconFragment.newInstance(this);

        indicatorImage.setOnClickListener(this);

        // A non-empty image URL wins; otherwise the icon comes from the stored image index.
        // Without a friend the layout's icon stays.
        if(friend != null && !StringUtils2.isEmpty(friend.getImageUrl())){

            loadImage(friend.getImageUrl());

        }else if(friend != null) {

            showDefaultIcon(friend.getImageIndex());
        }
        deleteButton.setOnClickListener(new FriendDetailEditClickListener(this));
    }


    /**
     * Sends the edited call name, the phone number normalised by StringUtils2.formatPhoneNumber,
     * and the short number, together with the friend's id, image index and type; friend, the login
     * response and the current child must all be non-null.
     */
    final void updateFriend(){
        JSONObject json = new JSONObject();

        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId",DataManager.getInstance().getCurrentChildInfo().getChildId());
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            json.put("id", friend.getID());
            json.put("callName", callNameEdit.getText().toString());
            json.put("phoneNum",StringUtils2.formatPhoneNumber(phoneNumEdit.getText().toString()));
            json.put("shortNum",shortNumEdit.getText().toString());
            json.put("imageIndex", friend.getImageIndex());
            json.put("imageIndex", friend.getImageIndex());
            json.put("friendType", friend.getFriendType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POST
        int method = 1;
        String url = ApiConfig.serviceUrl + "/Service/FriendsService.asmx/UpdateFriend";

        JsonObjectRequest request = new JsonObjectRequest(method, url, json, new FriendModifyResponseListener(this), new FriendErrorListener(this));

        // The loading dialog goes up before the request is queued, so it is showing before any
        // response listener can run.
        showLoadingDialog();

        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Identifies the friend by id and type plus the session fields; nothing from the edit fields
     * is sent.
     */
    final void deleteFriend(){
        JSONObject json = new JSONObject();

        try {
            json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            json.put("childId",DataManager.getInstance().getCurrentChildInfo().getChildId());
            json.put("id", friend.getID());
            json.put("friendType", friend.getFriendType());
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POST
        int method = 1;
        String url = ApiConfig.serviceUrl + "/Service/FriendsService.asmx/DeleteFriend";

        JsonObjectRequest request = new JsonObjectRequest(method, url, json, new FriendDetailDeleteResponseListener(this),new FriendDetailErrorListener(this));

        showLoadingDialog();

        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Counts every character above U+00FF as two by replacing it with "**" before taking the
     * length, so "Tom小明" gives 3 + 4 = 7; null or empty text gives 0.
     */
    final int getDisplayLength(String text){
        if(TextUtils.isEmpty(text)){
            return 0;
        }
        final String CHINESE = "[^\\x00-\\xff]";
        String widened = text.replaceAll(CHINESE, "**");
        return widened.length();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled here; a Crop error shows its message, and any other
        // result, such as a cancel, is ignored.
        if(Activity.RESULT_OK == resultCode) {

            // One number is written straight into the field and the list is dropped; several
            // numbers, or an empty list, set showPhoneChooser for onResumeFragments; a null list
            // changes nothing.
            if(requestCode == ContactUtils.REQUEST_PICK_CONTACT){
                phoneNumbers = ContactUtils.readContactPhoneNumbers(this, data);
                if(phoneNumbers != null) {
                    if (phoneNumbers.size() == 1){
                        phoneNumEdit.setText(phoneNumbers.get(0));
                        phoneNumbers = null;
                    }
                    else{
                        showPhoneChooser = true;
                    }
                }
            }

            // fromCamera is set before cropping because it picks the crop output file; the photo
            // itself is read from the URI the capture app was given.
            if(requestCode == REQUEST_CAPTURE) {

                fromCamera = true;
                cropCapturedImage();

            }else if (requestCode == Crop.REQUEST_PICK) {

                fromCamera = false;
                // A gallery image is cropped from the returned URI into the "cropped" cache file,
                // and the result comes back as Crop.REQUEST_CROP.
                cropImage(data.getData());

            }else if (requestCode == Crop.REQUEST_CROP ) {

                fromCamera = false;
                // imageUri now points at the crop output; a null output ends handling here and
                // leaves the icon unchanged.
                imageUri= Crop.getOutput(data);

                Logger.log(TAG, "mOutputImageUri:" + imageUri);

                if(imageUri == null){
                    return;
                }

                // 如果是已经存在的好友团队成员， 则提交到服务器
                if(friend != null){

                    // A bitmap left from an earlier crop whose upload failed is dropped, so
                    // postFriendImage decodes this crop.
                    bitmap = null;
                    uploadImageAsync();

                }else {
                    // Without a friend nothing is uploaded: the crop is decoded and kept in
                    // bitmap, and a copy is shown so the kept bitmap stays separate from the view.
                    bitmap =  decodeSelectedBitmap();
                    if(bitmap != null) {
                        Bitmap copy = BitmapUtils.copyBitmap(bitmap);
                        iconImage.setImageBitmap(copy);
                    }
                }
            }
        }else if(resultCode == Crop.RESULT_ERROR) {
            ToastUtils2.showLongToast(Crop.getError(data).getMessage());
        }
    }

    /**
     * Decodes the crop at imageUri, which must be non-null, in two passes: the first only reads
     * the size into options, and the second decodes with the chosen inSampleSize and is then
     * rotated by the EXIF orientation.
     */
    private Bitmap decodeSelectedBitmap() {
        String selectedImagePath = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath() , options);
        Logger.log(TAG, "selectedImagePath:" + selectedImagePath);
        int beWidth = options.outWidth;
        int beHeight = options.outHeight;
        // 计算缩放比例
        int be = 1;
        // For 640×480, be goes 1→2→4 and stops because (480/4)/2 = 60 < 80, so the image is
        // decoded at about 160×120.
        while ((beWidth / be) / 2 >= THUMBNAIL_SIZE && (beHeight / be) / 2 >= THUMBNAIL_SIZE ) {
            be *= 2;
        }
        // 设置缩放比例
        options.inSampleSize = be;
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(selectedImagePath,options);
        bitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.getExifRotation(imageUri));
        return bitmap;
    }
    /**
     * The upload runs on a worker thread; its result is handled on the UI thread once it is done.
     */
    private void uploadImageAsync() {

        // The anonymous FutureTask runs the callable on a new thread, and done() fires however it
        // ends and posts the task to the UI thread; inside the lambda, this is the FutureTask, so
        // the one-argument overload receives it.
        new Thread(new FutureTask<String>(new FriendDetailNameCallable(this)) {
            @Override
            protected void done() {
                runOnUiThread(() -> uploadImageAsync(this));
            }
        }).start();
    }

    /**
     * Runs on the UI thread after the upload has finished, so task.get() returns at once.
     * Expected reply: {"d":{"Message":…,"Data":…}}; success only when Data is "true".
     */
    private void uploadImageAsync(FutureTask<String> task) {
        try {
            // An exception thrown by the callable surfaces here; a null or non-JSON result also
            // throws, and every such case ends in the catch with the network_exception toast.
            String result = task.get();
            Logger.log(TAG, "result:" + result);
            JSONObject secondLayerJson = new JSONObject(result).getJSONObject("d");
            Logger.log(TAG, "secondLayerJson:"+secondLayerJson);
            String message = secondLayerJson.optString("Message");
            String data = secondLayerJson.optString("Data");
            Logger.log(TAG, "Message:" + message);
            Logger.log(TAG, "Data:" + data);

            // On success, result code 6 is set for the caller and any waiting bitmap is shown as a
            // copy before the original is recycled and cleared; for any other Data the server's
            // Message is shown and bitmap is kept.
            if("true".equals(data)){
                setResult(6);
                ToastUtils2.showLongToastRes(R.string.upload_image_succeed_tip);
                if(bitmap !=null){
                    iconImage.setImageBitmap(BitmapUtils.copyBitmap(bitmap));
                    bitmap.recycle();
                    bitmap = null;
                }

            }
            else {
                ToastUtils2.showLongToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            ToastUtils2.showLongToastRes(R.string.network_exception);
        }
    }

    public void showDefaultIcon(int which) {
        // An id of 0 is treated as no drawable for that index, which leaves the current icon in
        // place.
        int id = AppResources.getDrawableIdByIndex("bg_friend_",which);

        if(id != 0) {
            iconImage.setImageResource(id);
        }
    }

    private void showIconChooser(){

        iconChooser.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onGalleryPicked() {

        // The picked image returns to onActivityResult as Crop.REQUEST_PICK.
        Crop.pickImage(this);
    }

    @Override
    public void onCameraPicked() {
        // Opening the camera is a probe: an Exception counts as no camera access and returns after
        // the toast, while any other Throwable shows the same toast and is rethrown.
        Camera camera;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        } catch (Throwable e) {
            ToastUtils2.showLongToast(AppResources.getString3(R.string.no_camera_permission));
            throw e;
        }

        if(camera == null) {
            ToastUtils2.showLongToast(AppResources.getString3(R.string.no_camera_permission));
            return;
        }
        // The probe camera is released before the capture intent starts, so this activity no
        // longer holds it.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri = FamilyImageUploader.getImageUri(this);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(captureIntent, 0);
        // The capture app writes its photo to this URI, the same one cropCapturedImage reads from
        // later.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    private void cropCapturedImage() {
        Uri inputUri = FamilyImageUploader.getImageUri(this);
        Uri outputUri = fromCamera ?
                Uri.fromFile(new File(getCacheDir(), "capture_cropped"))
                : Uri.fromFile(new File(getCacheDir(), "cropped"));
        final Crop crop = Crop.of(inputUri, outputUri);
        crop.asSquare().start(this);
    }

    private void cropImage(Uri uri) {
        Logger.log(TAG, "beginCrop");

        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(uri, outputUri).asSquare().start(this);
    }

    /**
     * Blocking HTTP upload, so it has to run off the UI thread. It returns null when there is no
     * crop, no login, or a friend with no current child; otherwise it returns the response body on
     * success or the exception text on failure.
     */
    final String postFriendImage() {


        if(imageUri == null){
            return null;
        }

        if(DataManager.getInstance().getLoginResponse() == null){
            return null;
        }

        if (friend != null) {
            if(DataManager.getInstance().getCurrentChildInfo() == null){
                return null;
            }
        }

        // A bitmap already decoded for the preview is reused; otherwise the crop is decoded now.
        if (bitmap == null) {
            bitmap = decodeSelectedBitmap();
        }

        String profilePhoto = ImageBase64.bitmapToBase64(imageUri, bitmap);

        // Spaces in the Base64 string are turned back into "+"
        profilePhoto = profilePhoto.replace(' ', '+');

        HttpClient client = null;
        try {

            JSONObject json = new JSONObject();
            // userId and childId go out as strings here, whereas updateFriend sends the raw
            // values.
            json.put("userId", ""+DataManager.getInstance().getLoginResponse().getUserId());
            json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            json.put("childId", ""+DataManager.getInstance().getCurrentChildInfo().getChildId());

            json.put("friendId", friend.getID());
            json.put("image", profilePhoto);
            // A new client is created for each call, and its connection manager is shut down in
            // finally whether the upload succeeds or fails.
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(ApiConfig.imageServiceUrl + "/Service/ImageService.asmx/UploadFriendImage");
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            StringEntity se = new StringEntity(json.toString());
            post.setEntity(se);
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * A cache hit is shown as a copy, so the view does not share the cached bitmap; on a miss
     * Volley fetches the image unscaled, because 0 for both maximum dimensions means no limit, and
     * no error listener is given.
     */
    public void loadImage(String url){

        if(url == null){
            return;
        }

        Bitmap cache = AvatarBitmapCache.getInstance().get(url);
        if(cache==null){
            ImageRequest request = new ImageRequest(url, new FriendDetailImageListener(this,iconImage, url), 0, 0, Bitmap.Config.ARGB_8888, null);
            VolleyManager.getInstance().addToRequestQueue(request);
        }else {
            Bitmap copy = BitmapUtils.copyBitmap(cache);
            iconImage.setImageBitmap(copy);
        }
    }

}
