/*
 * Lets the user add a friend contact for the current child: a call name, phone and short number,
 * plus an avatar that is either a random built-in icon or a cropped photo. A phone number can come
 * from the address book; when a contact has several numbers, the choice is held until
 * onResumeFragments and then offered as a list dialog. Camera and gallery images go through a
 * square crop, and onActivityResult decodes the crop into selectedBitmap for preview. addFriend
 * posts the form through Volley, while uploadImage runs a FriendIdCallable on a worker thread and
 * handles its reply on the UI thread, closing the screen afterwards.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseNoActionBarActivity implements ChooseIconFragment.Listener
{
   public static final int pickRequestCode = 1;
   /**
    * Request code for the camera capture started in onCameraPicked; a matching OK result starts
    * the crop of the captured file.
    */
   public static final int captureRequestCode = 4;
   ImageView avatarView;
   ImageView indicatorView;
   EditText shortNumEdit;
   EditText callNameEdit;
   EditText phoneEdit;
   Button addButton;
   ChooseIconFragment iconFragment;
   /**
    * Built-in icon number sent as imageIndex; randomizeIcon sets it to a value from 31 to 50.
    */
   int iconIndex;
   
   Uri outputImageUri;//裁切好的图片
   /**
    * Decoded, EXIF-rotated crop; filled by decodeSelectedBitmap, shown in the avatar view, and
    * recycled and set to null after a successful image upload.
    */
   private Bitmap selectedBitmap;
   static final String TAG = "AddFriendActivity";
   /**
    * Numbers read from the picked contact; set to null when there is exactly one, which goes
    * straight into the phone field, and kept for the list dialog when there are several.
    */
   List<String> phoneNumbers;
   private RelativeLayout sosSettingLayout;
   private RelativeLayout monitorSettingLayout;
   private Toolbar toolbar;
   private TextView titleView;
   private ImageView backButton;
   private boolean fromCamera = false;//是否来自拍照
   String friendId = null;//服务器端返回的friendId，需要用于上传图片
   private static final int THUMB_SIZE = 80;//缩略图大小80
   private boolean pendingPhoneChoice = false;//待选择手机号码

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_add_family);
      // The icon fragment is given this activity, which implements its Listener callbacks
      // onCameraPicked and onGalleryPicked.
      iconFragment = ChooseIconFragment.newInstance(this);
      initView();
   }

   /**
    * Binds the toolbar and form views and installs the click listeners; randomizeIcon has to run
    * after avatarView is found, because it writes the default icon into that view.
    */
   private void initView() {
      //初始化ToolBar
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      titleView = (TextView) toolbar.findViewById(R.id.title);
      titleView.setText(getString(R.string.add_friend));
      backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
      backButton.setVisibility(View.VISIBLE);
      backButton.setOnClickListener(new AddFriendAddClickListener(this));

      callNameEdit = (EditText) findViewById(R.id.et_call_content);
      phoneEdit = (EditText) findViewById(R.id.et_content_phone);
      shortNumEdit = (EditText) findViewById(R.id.et_content_short);
      indicatorView = (ImageView) findViewById(R.id.indicatorImageView);
      addButton = (Button) findViewById(R.id.addBtn);
      avatarView = (ImageView) findViewById(R.id.iv_icon);

      randomizeIcon();//随机产生默认的图标

      //切换图标
      avatarView.setOnClickListener(new AddFriendUpdateClickListener(this));

      //添加到服务器
      addButton.setOnClickListener(new NickNameClickListener(this));

      //从通讯录选择号码
      indicatorView.setOnClickListener(new ContactPickClickListener(this));
      //手表SOS设置
      sosSettingLayout = (RelativeLayout) findViewById(R.id.rl_sos_setting);
      monitorSettingLayout = (RelativeLayout) findViewById(R.id.rl_monitor_setting);

      // The SOS and monitor setting rows in this layout are hidden on this screen.
      sosSettingLayout.setVisibility(View.GONE);
      monitorSettingLayout.setVisibility(View.GONE);
   }

   /**
    * 获得输入内容的显示长度，中文按两个字节算
    */
   final int getCharCount(String text) {
      if (TextUtils.isEmpty(text)) return 0;
      // Each character outside 0x00–0xFF becomes two asterisks, so it counts twice: "ab中" becomes
      // "ab**" and yields 4.
      String widened = text.replaceAll("[^\\x00-\\xff]", "**");
      return widened.length();
   }


   /**
    * Sends the form to AddFriend as a JSON POST with friendType 1 and the current iconIndex, and
    * needs a login response and a current child. A JSONException is only printed, and the request
    * still goes out with the fields put so far. The loading dialog is shown before queueing, and
    * AddFriendResponseHandler or AddFriendErrorListener receives the outcome.
    */
   final void addFriend() {
      JSONObject params = new JSONObject();
      try
      {
         params.put("userId", DataManager.getInstance()
               .getLoginResponse().getUserId());
         params.put("childId", DataManager.getInstance()
               .getCurrentChildInfo().getChildId());
         // The phone number is normalized by StringUtils2.formatPhoneNumber; the short number and
         // call name are sent as typed.
         params.put("phoneNum", StringUtils2.formatPhoneNumber(phoneEdit.getText().toString()));
         params.put("shortNum", shortNumEdit.getText().toString());
         params.put("callName", callNameEdit.getText().toString());
         params.put("imageIndex", iconIndex);
         params.put("friendType", 1);
         params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
      } catch (JSONException e)
      {
         e.printStackTrace();
      }
      JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST
            , ApiConfig.SERVICE_URL + "/Service/FriendsService"
            + ".asmx/AddFriend",
            params, new AddFriendResponseHandler(this), new AddFriendErrorListener(this)
      );
      showLoadingDialog();
      VolleyManager.getInstance().addToRequestQueue(postRequest);
   }

   /**
    * Needs outputImageUri to be set. It reads the image size, picks a power-of-two sample size,
    * decodes the pixels and then rotates them by the EXIF angle; the result is both stored in
    * selectedBitmap and returned.
    */
   private Bitmap decodeSelectedBitmap()
   {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // This is a bounds-only pass: it fills outWidth and outHeight without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(outputImageUri.getPath(),options);
      String selectedImagePath = outputImageUri.getPath();
      Logger.debug(TAG,"selectedImagePath:" + selectedImagePath);
      // The sample size doubles while halving again still leaves both sides at least THUMB_SIZE. A
      // 1000x800 image goes 1→2→4→8 and stops because 1000/8/2 = 62 < 80, so it decodes at about
      // 125x100.
      int sampleSize = 1;
      //计算图片的压缩比率[计算尺寸适应]
      while ((options.outWidth / sampleSize / 2 >= THUMB_SIZE) && (options.outHeight / sampleSize / 2 >= THUMB_SIZE))
      {
         sampleSize *= 2;
      }
      options.inSampleSize = sampleSize;
      //获取图片
      options.inJustDecodeBounds = false;
      // The second pass decodes the pixels at the chosen sample size.
      Bitmap originBM = BitmapFactory.decodeFile(selectedImagePath, options);
      int rotate = BitmapUtils.getExifRotation(outputImageUri);//获得图片应该旋转的角度
      return selectedBitmap = BitmapUtils.rotateBitmap(originBM,rotate);
   }

   /**
    * 随机选一个图标
    */
   private void randomizeIcon()
   {
      // nextInt(20) gives 0–19, so iconIndex is 31 to 50; AppResources looks the drawable up by
      // the "bg_friend_" prefix and that index.
      iconIndex = (new Random()).nextInt(20) + 31;
      int iconRes = AppResources.getDrawableIdByIndex("bg_friend_",iconIndex);
      avatarView.setImageResource(iconRes);
   }

   /**
    * Dispatches on the request code. A contact pick fills the phone field, a camera capture starts
    * a crop of the captured file, a gallery pick starts a crop of the chosen URI, and a finished
    * crop is decoded and previewed. Non-OK results are ignored unless Crop reports an error, which
    * is shown as a toast.
    */
   @Override protected void onActivityResult(int requestCode, int resultCode, Intent result)
   {
      super.onActivityResult(requestCode, resultCode, result);
      if (resultCode == RESULT_OK)
      {
         if(requestCode == ContactUtils.REQUEST_PICK_CONTACT)//从通讯录选择号码
         {
            phoneNumbers = ContactUtils.readContactPhoneNumbers(this,result);
            if(phoneNumbers != null)
            {
               // A single number goes straight into the field; with several, the choice waits for
               // onResumeFragments, where the list dialog is shown through the fragment manager.
               if(phoneNumbers.size() == 1)
               {
                  phoneEdit.setText(phoneNumbers.get(0));
                  phoneNumbers = null;
               }
               else
               {
                  //等待选择
                  pendingPhoneChoice = true;
               }
            }
         }
         // The camera writes to FamilyImageUploader.getImageUri (see onCameraPicked), so the crop
         // reads from that same URI.
         if(requestCode == captureRequestCode)//照相
         {
            fromCamera = true;
            startCameraCrop();
         }
         else if (requestCode == Crop.REQUEST_PICK) {//选择图片裁剪
            // For a gallery pick, the result's data URI is the image to crop.
            fromCamera = false;
            beginCrop(result.getData());
         } else if(requestCode == Crop.REQUEST_CROP){//裁剪完成
            fromCamera = false;
            outputImageUri = Crop.getOutput(result);
            Logger.debug(TAG,"mOutputImageUri:" + outputImageUri);
            // Without crop output, the avatar is left unchanged.
            if (outputImageUri == null) return;
            decodeSelectedBitmap();
            if(selectedBitmap != null)
            {
               avatarView.setImageBitmap(cn.ixneto.appring.utils.BitmapUtils.toAvatarBitmap(selectedBitmap));
            }
         }
      } else if (resultCode == Crop.RESULT_ERROR) {
         ToastUtils2.showLongToast(Crop.getError(result).getMessage());
      }
   }

   /**
    * Crops the camera's output file to a square. fromCamera picks the cache target,
    * "capture_cropped" for camera shots and "cropped" otherwise, so camera crops and gallery crops
    * use separate files.
    */
   private void startCameraCrop()
   {
      Uri destination = FamilyImageUploader.getImageUri(this);
      Crop crop;
      if(fromCamera)
         crop = Crop.of(destination,Uri.fromFile(new File(getCacheDir(), "capture_cropped")));
      else
         crop = Crop.of(destination,Uri.fromFile(new File(getCacheDir(), "cropped")));
      crop.asSquare().start(this);
   }

   final void showIconChooser() {
      iconFragment.show(getSupportFragmentManager(), TAG);
   }

   /**
    * Makes a blocking HTTP POST of the cropped image, so it must not run on the UI thread. It
    * returns null when there is no crop or no login, the response body on success, or the
    * exception's text on failure.
    */
   final String uploadFriendImage() {
      if(outputImageUri == null || DataManager.getInstance().getLoginResponse() == null) return null;
      // selectedBitmap is null again after a successful upload recycles it, so in that case it is
      // decoded anew from the crop file.
      if(selectedBitmap == null) selectedBitmap = decodeSelectedBitmap();
      String base64Image = ImageBase64.bitmapToBase64(outputImageUri,selectedBitmap);
      base64Image = base64Image.replace(' ', '+');
      HttpClient httpClient = null;
      try {
         JSONObject param = new JSONObject();
         // userId and childId are sent as strings here, built by concatenation with an empty
         // string.
         param.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
         param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
         param.put("childId", "" + DataManager.getInstance().getCurrentChildInfo().getChildId());
         param.put("friendId", friendId);
         param.put("image", base64Image);

         //网络请求
         httpClient = new DefaultHttpClient();
         String URL = ApiConfig.IMAGE_SERVICE_URL + "/Service/ImageService.asmx/UploadFriendImage";
         HttpPost httpPost = new HttpPost(URL);
         httpPost.setHeader("Accept", "application/json");
         httpPost.setHeader("Content-type", "application/json");

         StringEntity entity = new StringEntity(param.toString());
         httpPost.setEntity(entity);
         HttpResponse response = httpClient.execute(httpPost);

         HttpEntity httpEntity = response.getEntity();
         return EntityUtils.toString(httpEntity);
      } catch (Exception e) {
         e.printStackTrace();
         return e.toString();
      } finally {
         // The finally block runs on every path, including the returns inside try, so the
         // connection manager is always shut down once a client exists.
         if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
         }
      }
   }

   final void uploadImage()
   {
      // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
      Thread thread = new Thread(new FutureTask<String>(new FriendIdCallable(this)) {
         // done() runs on the worker thread when the callable finishes or throws.
         @Override
         protected void done() {
            // Inside the anonymous FutureTask, this is the task itself, so this line calls the
            // FutureTask overload rather than recursing.
            runOnUiThread(() -> uploadImage(this));
         }
      });
      thread.start();
   }

   /** Runs on the UI thread after the upload has finished, so get() returns at once. */
   final void uploadImage(FutureTask<String> futureTask)
   {
      // Expects a body shaped like {"d":{"Message":...,"Data":...}}. If Data is "true", it shows
      // the success toast and the cropped avatar, then recycles the bitmap; any other Data shows
      // Message. Both of these outcomes finish the activity. A failed task, a parse error or a
      // missing "d" instead dismisses progress, shows a network-error toast and keeps the screen
      // open.
      try {
         String result = futureTask.get();
         Logger.debug(TAG, "result:" + result);

         JSONObject json = new JSONObject(result);
         JSONObject secondLayerJson = json.getJSONObject("d");
         Logger.debug(TAG, "secondLayerJson:" + secondLayerJson);
         String msg = secondLayerJson.optString("Message");
         String data = secondLayerJson.optString("Data");
         Logger.debug(TAG, "Message:" + msg);
         Logger.debug(TAG, "Data:" + data);

         if ("true".equals(data)) {//上传图片成功后
            ToastUtils2.showLongToastRes(R.string.upload_image_succeed_tip);
            if(selectedBitmap != null){
               avatarView.setImageBitmap(cn.ixneto.appring.utils.BitmapUtils.toAvatarBitmap(selectedBitmap));
               selectedBitmap.recycle();
               selectedBitmap = null;
            }
         } else
         {
            ToastUtils2.showLongToast(msg);
         }
         finish();
      } catch (Exception e) {
         e.printStackTrace();
         dismissProgress();
         ToastUtils2.showLongToastRes(R.string.network_exception);
      }
   }

   /**
    * Makes a square crop of a gallery image into the "cropped" cache file; the Crop library
    * returns the result to onActivityResult as Crop.REQUEST_CROP.
    */
   private void beginCrop(Uri uri)
   {
      Logger.debug(TAG,"beginCrop");
      Crop.of(uri,  Uri.fromFile(new File(getCacheDir(), "cropped")))
            .asSquare().start(this);
   }


   /**
    * Probes the camera by opening it. If the open throws an Exception, the user gets the
    * permission toast and no capture starts; any other Throwable is toasted and rethrown. The
    * camera is released straight away, so that the capture intent can use it and write its image
    * to FamilyImageUploader's URI under captureRequestCode.
    */
   @Override public void onCameraPicked()
   {
      Camera camera;
      try
      {
         camera = Camera.open();
      }
      catch (Exception e)
      {
         camera = null;
      }
      catch (Throwable e)
      {
         ToastUtils2.showLongToast(AppResources.getString3(R.string.no_camera_permission));
         throw e;
      }
      if(camera == null)
      {
         ToastUtils2.showLongToast(AppResources.getString3(R.string.no_camera_permission));
         return;
      }
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();

      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      Uri destination = FamilyImageUploader.getImageUri(this);

      final PackageManager packageManager = this.getPackageManager();
      packageManager.queryIntentActivities(intent, 0);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
      startActivityForResult(intent, captureRequestCode);
   }

   @Override public void onGalleryPicked()
   {
      // Launches the Crop library's image picker; its result arrives as Crop.REQUEST_PICK.
      Crop.pickImage(this);
   }

   @Override protected void onResumeFragments()
   {
      super.onResumeFragments();
      Logger.debug(TAG,"onResumeFragments");
      // The flag is cleared whether or not the dialog is shown, so a pending choice is offered
      // only once, with IconChoiceListener as the dialog's listener.
      if(pendingPhoneChoice)
      {
         if(phoneNumbers != null && phoneNumbers.size() > 1)
         {
            ListDialogFragment choicePhoneDialogFragment
                  = ListDialogFragment.newInstance(new ListDialogBean(AppResources.getString3(R.string.choose_phone_num),phoneNumbers),new IconChoiceListener(this));
            choicePhoneDialogFragment.show(getSupportFragmentManager(),TAG);
         }
         pendingPhoneChoice = false;
      }
   }
}
