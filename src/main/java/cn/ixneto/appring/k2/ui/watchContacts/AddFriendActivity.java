/*
 * Screen for adding a friend number for the current child, on the same layout as the add-family
 * screen but with a call name typed directly. Icon choice, contact picking, camera capture and
 * cropping all report back through onActivityResult, which updates iconIndex, phoneNumbers,
 * pickedImageUri and avatarBitmap. A contact with several numbers is offered as a list once
 * fragments resume. submitAddFriend posts the entry as JSON through the Volley queue with
 * friendType 1, and handleUploadResult runs an AddFriendTextCallable off the UI thread, then
 * parses its JSON reply and closes the screen.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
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

public class AddFriendActivity extends K2BaseActivity implements ChooseIconFragment.IconChooserListener{

	/**
	 * Used both as the log tag and as the fragment tag for the dialogs this screen shows.
	 */
	static final String TAG = AddFriendActivity.class.getSimpleName();
	
	ImageView iconView;
	/**
	 * The call name is an editable field here, so it takes typed text instead of a chooser result.
	 */
	EditText callNameView, phoneInput, shortPhoneInput;
	Button addButton;
	ImageView indicatorView;
	Uri pickedImageUri;
	/**
	 * Icon index sent as imageIndex; set from the chooser result, with 14 when the result has no
	 * index.
	 */
	int iconIndex;

	ChooseIconFragment iconFragment;
	
	private Bitmap avatarBitmap;
	private boolean fromCamera = false;
	List<String> phoneNumbers;
	
	/**
	 * Sent with the photo upload; org.json drops the key while this is null.
	 */
	String friendId = null;
	
	/**
	 * Set when a picked contact has several numbers; consumed in onResumeFragments.
	 */
	private boolean pendingPhoneChoice = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the family layout, leaving et_call_content visible as the name input.
		setContentView(R.layout.activity_add_family);
		iconFragment = ChooseIconFragment.newInstance(this);
		initViews();
	}

	private void initViews(){
		setMiddleText(getString(R.string.add_friend));
		callNameView = (EditText)findViewById(R.id.et_call_content);
		phoneInput = (EditText)findViewById(R.id.et_content_phone);
		shortPhoneInput = (EditText)findViewById(R.id.et_content_short);
		indicatorView = (ImageView)findViewById(R.id.indicatorImageView);
		addButton = (Button)findViewById(R.id.addBtn);
		iconView = (ImageView)findViewById(R.id.iv_icon);
		
		iconView.setOnClickListener(new AddFriendClickListener(this));
		addButton.setOnClickListener(new AddFriendNickNameClickListener(this));
		indicatorView.setOnClickListener(new AddFriendPhotoClickListener(this));
	}
	
	/**
	 * Counts each character outside 0x00–0xff as two. For example, "ab中" becomes "ab**", giving 4;
	 * null or empty text gives 0.
	 */
	final int getByteLength(String content){
		int length = 0;
		if(!TextUtils.isEmpty(content)){
			String replacedContent =  content.replaceAll("[^\\x00-\\xff]", "**");
			length = replacedContent.length();
		}
		return length;
	}

	/**
	 * Sends without checking the fields, always showing the progress dialog and queueing the
	 * request.
	 */
	final void submitAddFriend(){
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
			jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
			jsonObject.put("phoneNum", ChinaPhoneUtils.stripChinaCode(phoneInput.getText().toString()));
			jsonObject.put("shortNum", shortPhoneInput.getText().toString());
			jsonObject.put("callName", callNameView.getText().toString());
			jsonObject.put("imageIndex", iconIndex);
			// friendType is fixed at 1 for every friend added here.
			jsonObject.put("friendType", 1);
			jsonObject.put("SessionKey",  DataManager.getInstance().getLoginResponse().getSessionKey());
		}
		catch (JSONException e) {
			// A JSONException only logs; the request still goes out with the fields put so far.
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				ServerConfig.apiUrl + "/Service/FriendsService.asmx/AddFriend", jsonObject,
                new AddFriendResponseCallback(this), new AddFriendErrorListener(this));
		
		showProgressDialog();
		
		RequestManager.getInstance().addToRequestQueue(request);
	}

	final void showIconChooser(){
		iconFragment.showDialog(getSupportFragmentManager(), TAG);
	}

	private Uri createPickImageUri() {
		File dir = getExternalCacheDir();
		Uri uri = null;
		if(dir != null){
			uri = Uri.fromFile(new File(dir.getPath(),
					"pickImageResult.jpeg"));
		}

		return uri;
	}

	final void handleUploadResult() {

		// The upload runs on a worker thread; its result is handled on the UI thread once it is done.
		new Thread(new FutureTask<String>(
                new AddFriendTextCallable(this)) {
			@Override
			protected void done() {
				// Inside the lambda, this is the anonymous FutureTask, which is passed on so its
				// result can be read on the UI thread.
				runOnUiThread(() -> handleUploadResult(this));
			}
		}).start();
	}

	/** Runs on the UI thread after the upload has finished, so get() returns at once. */
	final void handleUploadResult(FutureTask<String> uploadTask) {
		try {
			String jsonStringOuter = uploadTask.get();
			Logger.log(TAG, "result:" + jsonStringOuter);

			// A null or non-JSON result throws here, and the catch shows the network error toast
			// without closing the screen.
			JSONObject jsonObjectOuter = new JSONObject(jsonStringOuter);
			JSONObject jsonObjectInner = jsonObjectOuter.getJSONObject("d");
			Logger.log(TAG, "secondLayerJson:" + jsonObjectInner);
			String message = jsonObjectInner.optString("Message");
			String data = jsonObjectInner.optString("Data");

			Logger.log(TAG, "Message:" + message);
			Logger.log(TAG, "Data:" + data);

			// Only the string "true" in Data counts as success; otherwise the server's Message is
			// shown.
			if ("true".equals(data)) {
				ToastUtils.showLongToastRes(R.string.upload_image_succeed_tip);
				if (null != avatarBitmap) {
					iconView.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(avatarBitmap));
					avatarBitmap.recycle();
					avatarBitmap = null;
				}
			} else {
				ToastUtils.showLongToast(message);
			}
			// Closes on success and on a server-reported failure alike.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			ToastUtils.showLongToastRes(R.string.network_exception);

		}
	}

	final String uploadImageRequest(){
		String result = null;
		String imagePath = "";
		
		// Returns null at once when no photo was cropped or nobody is logged in.
		if(null == pickedImageUri || DataManager.getInstance().getLoginResponse() == null)
			return result;
		
		if(null == avatarBitmap){
			avatarBitmap = loadAvatarBitmap();
		}
		imagePath = ImageUtils.uriToBase64(pickedImageUri, avatarBitmap);
		imagePath = imagePath.replace(' ', '+');
		
		try {
			JSONObject json = new JSONObject();
			json.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
			json.put("childId", "" + DataManager.getInstance().getCurrentChildInfo().getChildId());
			json.put("friendId", friendId);
			json.put("image", imagePath);

			HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(
                    ServerConfig.imageUrl
                            + "/Service/ImageService.asmx/UploadFriendImage");
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			StringEntity entity = new StringEntity(json.toString());
			httpPost.setEntity(entity);

			// Blocking call; the caller must be off the UI thread, or Android throws
			// NetworkOnMainThreadException.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text becomes the result, which then fails JSON parsing in
			// handleUploadResult.
			result = e.toString();
		}
		return result;
	}

	private void cropCameraImage() {
		Uri source = createPickImageUri();
		// The camera branch sets fromCamera first, so camera crops land in "capture_cropped".
		Uri dest = fromCamera ? Uri.fromFile(new File(getCacheDir(),
				"capture_cropped")) : Uri.fromFile(new File(getCacheDir(),
				"cropped"));
		Crop.of(source, dest)
				.asSquare().start(this);
	}

	private void cropImage(Uri source) {
		Logger.log(TAG, "beginCrop");
		// Gallery crops always overwrite "cropped" in the internal cache.
		Uri dest = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, dest)
				.asSquare().start(this);
	}

	private Bitmap loadAvatarBitmap() {
		String selectedImagePath = pickedImageUri.getPath();
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pickedImageUri.getPath(), bitmapOptions);
		Logger.log(TAG, "selectedImagePath:" + selectedImagePath);
		int scale = 1;
		// Stops before either side would fall below 80 px. For example, a 100x100 crop gives 50 at
		// the first test, so scale stays 1 and the image decodes at full size.
		while (bitmapOptions.outWidth / scale / 2 >= 80
				&& bitmapOptions.outHeight / scale / 2 >= 80) {
			scale *= 2;
		}
		bitmapOptions.inSampleSize = scale;

		bitmapOptions.inJustDecodeBounds = false;
		avatarBitmap = BitmapFactory.decodeFile(selectedImagePath,
				bitmapOptions);
		return avatarBitmap;
	}


	 
	@Override
    protected void onResumeFragments() {
       super.onResumeFragments();
		Logger.log(TAG, "onResumeFragments");
        if (pendingPhoneChoice)
        {
            // Showing the list is deferred to here because fragments are not yet resumed while
            // onActivityResult runs.
            if(null!=phoneNumbers && phoneNumbers.size()>1)
                ListDialogFragment
                        .newInstance(
                                new ListDialogBean(ResourceUtils
                                        .getString2(R.string.choose_phone_num),
                                        phoneNumbers),
                                new AddFriendPickListener(this))
                        .showDialog(getSupportFragmentManager(),
                                TAG);
            // Cleared whether or not the dialog appeared, so the choice is offered once per pick.
            pendingPhoneChoice = false;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is checked before RESULT_OK and for any request code; it sets the name and
		// stock icon even over a cropped photo.
		if (resultCode == 1) {
			String appellation = data.getStringExtra("name");
			callNameView.setText(appellation);

			iconIndex = data.getIntExtra("imageIndex", 14);
			int resId = ResourceUtils.getDrawableId("bd_relation_", iconIndex);
			iconView.setImageResource(resId);
		}
		else if (resultCode == RESULT_OK) {
			if(requestCode == 1236) {
				//choosed contact
				phoneNumbers = ContactUtils.readContactPhones(this, data);
				// A null list changes nothing; exactly one number fills the field, and several
				// defer to the list dialog.
				if(null!=phoneNumbers)
				{
					if(1==phoneNumbers.size())
					{
						phoneInput.setText(phoneNumbers.get(0));
						phoneNumbers= null;
					}
					else
					{
						pendingPhoneChoice=true;
					}

				}
			}
			// Code 4 is the camera capture from onTakePhoto; 9162 and 6709 are the Crop library's
			// pick and crop codes.
			if(requestCode == 4){
				fromCamera = true;
				cropCameraImage();

			} else if(requestCode == 9162){
				fromCamera = false;
				cropImage(data.getData());
			} else if(requestCode == 6709){
				fromCamera = false;
				pickedImageUri = Crop.getOutput(data);
				Logger.log(TAG, "mOutputImageUri:" + pickedImageUri);
				// The preview changes only when the crop output exists and decodes.
				if(null != pickedImageUri){
					loadAvatarBitmap();
					if (null != avatarBitmap) {
						iconView.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(avatarBitmap));
					}
				}
			}
		} else if (resultCode == 404) {
			ToastUtils.showLongToast(
					Crop.getError(data).getMessage());
		}
	}

	@Override
	public void onPickFromGallery() {
		Crop.pickImage(this);
	}

	@Override
	public void onTakePhoto() {
		Camera mCamera=null;
		try {
			// Opening the camera probes availability; null means no back-facing camera, and an
			// exception means it is busy or denied.
			mCamera = Camera.open();
		} catch (Exception e) {
			// camera unavailable or no permission: handled below
		} finally {
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				// Released before the capture intent so the camera app can take the device.
				mCamera.release();
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				Uri uri = createPickImageUri();
				getPackageManager()
						.queryIntentActivities(intent, 0);
				// The photo is written to the shared pick file, which cropCameraImage then uses as
				// its source.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 4);
			} else {
				ToastUtils.showLongToast(ResourceUtils
								.getString2(R.string.no_camera_permission)
				);
			}
		}
	}
}
