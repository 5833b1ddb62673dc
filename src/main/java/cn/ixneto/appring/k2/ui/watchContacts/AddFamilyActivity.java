/*
 * Screen for adding a family number to the current child. The user picks a relation, which fills
 * the call name and a default icon; types a phone number or picks one from contacts, plus an
 * optional short number; and may replace the icon with a cropped photo from the gallery or camera.
 * Results from the relation chooser, contact picker, camera and cropper all come back through
 * onActivityResult, keyed by request code, and update shared fields such as iconIndex,
 * phoneNumbers, pickedImageUri and avatarBitmap. submitAddFamily validates the input, then posts
 * the entry as JSON through the Volley queue. handleUploadResult runs an AddFamilyTextCallable on
 * a worker thread and parses its JSON reply on the UI thread.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.ui.avtivity.component.right.ChooseRelationOnlyActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.RoundedBitmapUtils;
import cn.ixneto.appring.utils.ToastUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加家人
 * 
 *
 */

public class AddFamilyActivity extends K2BaseActivity implements ChooseIconFragment.IconChooserListener{

	/**
	 * Used both as the log tag and as the fragment tag for the dialogs this screen shows.
	 */
	static final String TAG = AddFamilyActivity.class.getSimpleName();
	
	ImageView iconView;
	EditText phoneInput, shortPhoneInput;
	TextView callNameView;
	Button addButton;
	ImageView indicatorView;
	Uri pickedImageUri;
	/**
	 * Relation icon index sent as imageIndex; it is -1 when the relation chooser returns no index.
	 */
	int iconIndex;

	ChooseIconFragment iconFragment;
	
	/**
	 * Downsampled bitmap of the cropped photo, shared by the preview in onActivityResult and by
	 * uploadImageRequest; cleared after a successful upload.
	 */
	private Bitmap avatarBitmap;
	private boolean fromCamera = false;
	/**
	 * Numbers read from a picked contact; kept only while a contact has several, so
	 * onResumeFragments can offer a choice.
	 */
	List<String> phoneNumbers;
	
	String familyNumId = null;
	
	/**
	 * Set when a contact with several numbers is picked; consumed in onResumeFragments.
	 */
	private boolean pendingPhoneChoice = false;
	/**
	 * The three guardian lists come from the launching intent and stay null if the extra is
	 * absent; the names are forwarded to the relation chooser and the phone lists feed the
	 * duplicate checks.
	 */
	private ArrayList<String> guardianNames ;
	private ArrayList<String> guardianPhones;
	private ArrayList<String> guardianShortPhones;

	/**
	 * Becomes true once a cropped photo is shown, so a later relation choice does not replace the
	 * photo with the stock relation icon.
	 */
	boolean iconChanged = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_family);
		// Created once and reused each time showIconChooser opens the dialog.
		iconFragment = ChooseIconFragment.newInstance(this);
		Intent intent = getIntent();
		guardianNames = intent.getStringArrayListExtra("GuardianNameList");
		guardianPhones = intent.getStringArrayListExtra("GuardianPhoneList");
		guardianShortPhones = intent.getStringArrayListExtra("GuardianShortPhoneList");
		initViews();
	}

	private void initViews(){
		setMiddleText(getString(R.string.add_family));
		findViewById(R.id.et_call_content).setVisibility(View.GONE);
		callNameView = (TextView)findViewById(R.id.tv_call_content);
		callNameView.setVisibility(View.VISIBLE);
		phoneInput = (EditText)findViewById(R.id.et_content_phone);
		shortPhoneInput = (EditText)findViewById(R.id.et_content_short);
		indicatorView = (ImageView)findViewById(R.id.indicatorImageView);

		addButton = (Button)findViewById(R.id.addBtn);
		iconView = (ImageView)findViewById(R.id.iv_icon);
		
		callNameView.setOnClickListener(new EditNickNameClickListener(this));
		iconView.setOnClickListener(new AddFamilyClickListener2(this));
		addButton.setOnClickListener(new AddFamilyInfoClickListener(this));
		indicatorView.setOnClickListener(new AddFamilyPhotoClickListener(this));
	}
    
	/**
	 * 打开选择关系的页面
	 */
	final void openRelationChooser(){
		Intent intent = new Intent(this, ChooseRelationOnlyActivity.class);
		if(null != guardianNames)
		{
			intent.putExtra("GuardianNameList", guardianNames);
		}
		// Request code 1 routes the chooser's result to the relation branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * 提交服务器，完成添加家人
	 */
	final void submitAddFamily(){
		// When validation fails, validateInput has already shown a toast, and no request is sent
		// and no progress dialog appears.
		if(validateInput()) {
		
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
				jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
				// Only the phone number goes through ChinaPhoneUtils.stripChinaCode; the short
				// number and call name are sent as typed.
				jsonObject.put("phoneNum", ChinaPhoneUtils.stripChinaCode(phoneInput.getText().toString()));
				jsonObject.put("shortNum", shortPhoneInput.getText().toString());
				jsonObject.put("callName", callNameView.getText().toString());
				jsonObject.put("imageIndex", iconIndex);
				// voiceFlag and voiceFileId are fixed at 0, so no voice clip is attached.
				jsonObject.put("voiceFlag", 0);
				jsonObject.put("voiceFileId", 0);
				jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
			}
			catch (JSONException e) {
				// A JSONException only logs; the request is still sent with the fields put so far.
				e.printStackTrace();
			}
	
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					ServerConfig.apiUrl + "/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", jsonObject,
					new AddFamilyResponseCallback(this), new AddFamilyErrorListener(this));
			
			// The dialog is shown before queueing so it is up for the whole request; both
			// listeners receive this activity.
			showProgressDialog();
			
			RequestManager.getInstance().addToRequestQueue(request);
		}
	}

	final void showIconChooser(){
		iconFragment.showDialog(getSupportFragmentManager(), TAG);
	}

	/**
	 * One fixed file in the external cache serves as the camera's output in onTakePhoto and as the
	 * crop source in cropCameraImage, so the crop reads what the camera wrote; returns null when
	 * there is no external cache directory.
	 */
	private Uri createPickImageUri() {
		File dir = getExternalCacheDir();
		Uri uri = null;
		if(dir != null){
			uri = Uri.fromFile(new File(dir.getPath(),
					"pickImageResult.jpeg"));
		}

		return uri;
	}

	/**
	 * 上传图片到服务器
	 */
	final void handleUploadResult() {

		// The upload runs on a worker thread; its result is handled on the UI thread once it is done.
		new Thread(new FutureTask<String>(new AddFamilyTextCallable(
                this)) {
			@Override
			protected void done() {
				// Inside the lambda, this is the anonymous FutureTask, not the activity, so the
				// finished task itself is handed to the overload below.
				runOnUiThread(() -> handleUploadResult(this));
			}
		}).start();
	}

	/** Runs on the UI thread after the upload has finished, so get() returns at once. */
	final void handleUploadResult(FutureTask<String> uploadTask) {
		try {
			String jsonStringOuter = uploadTask.get();
			Logger.log(TAG, "result:" + jsonStringOuter);
			// The reply must be an object whose "d" member holds Message and Data; a null or
			// non-JSON result throws here and ends in the catch branch.
			JSONObject jsonObjectOuter = new JSONObject(jsonStringOuter);
			JSONObject jsonObjectInner = jsonObjectOuter.getJSONObject("d");
			Logger.log(TAG, "secondLayerJson:" + jsonObjectInner);
			String message = jsonObjectInner.optString("Message");
			String data = jsonObjectInner.optString("Data");
			Logger.log(TAG, "Message:" + message);
			Logger.log(TAG, "Data:" + data);

			// Data is compared as the string "true"; any other value shows the server's Message
			// instead.
			if ("true".equals(data)) {
				ToastUtils.showLongToastRes(R.string.upload_image_succeed_tip);
				if (null != avatarBitmap) {
					iconView.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(avatarBitmap));
					// After drawing, the bitmap is recycled and the field cleared, so a later
					// uploadImageRequest would decode the file again.
					avatarBitmap.recycle();
					avatarBitmap = null;
				}
			} else {
				ToastUtils.showLongToast(message);
			}
			// The screen closes on success and on a server-reported failure alike; only an
			// exception keeps it open, dismissing the progress dialog.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			ToastUtils.showLongToastRes(R.string.network_exception);

		}
	}

	/**
	 * Blocking POST of the cropped photo; returns null when no photo was picked or nobody is
	 * logged in, the response body on success, or the exception's toString on failure.
	 */
	final String uploadImageRequest(){
		String result = null;
		String imagePath = "";
		
		if(pickedImageUri != null && DataManager.getInstance().getLoginResponse() != null){
			if(null == avatarBitmap){
				// Decodes lazily, so a bitmap already held from the preview is reused.
				avatarBitmap = loadAvatarBitmap();
			}
			imagePath = ImageUtils.uriToBase64(pickedImageUri, avatarBitmap);
			imagePath = imagePath.replace(' ', '+');
			
			try {
				JSONObject json = new JSONObject();
				json.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
				json.put("childId", "" + DataManager.getInstance().getCurrentChildInfo().getChildId());
				// org.json drops a key whose value is null, so while familyNumId is null the body
				// carries no familyNumId.
				json.put("familyNumId", familyNumId);
				json.put("image", imagePath);

				HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(ServerConfig.imageUrl +
						"/Service/V2/ImageService.asmx/UploadFamilyNumImageV2");
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				StringEntity entity = new StringEntity(json.toString());
				httpPost.setEntity(entity);
				// execute blocks until the server answers; Android throws
				// NetworkOnMainThreadException if this runs on the UI thread.
				HttpResponse httpResponse = httpClient.execute(httpPost);
				result = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
				result = e.toString();
			}
		}
		return result;
	}

	private void cropCameraImage() {
		Uri source = createPickImageUri();
		// When called from the camera branch, fromCamera is already true, so the crop is written
		// to "capture_cropped".
		Uri dest = fromCamera ? Uri.fromFile(new File(getCacheDir(),
				"capture_cropped")) : Uri.fromFile(new File(getCacheDir(),
				"cropped"));
		Crop.of(source, dest)
				.asSquare().start(this);
	}

	private void cropImage(Uri source) {
		Logger.log(TAG, "beginCrop");
		// Gallery crops always go to "cropped" in the internal cache, overwriting any earlier
		// crop.
		Uri dest = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, dest)
				.asSquare().start(this);
	}

	private Bitmap loadAvatarBitmap() {
		String selectedImagePath = pickedImageUri.getPath();
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The first decode reads only the image size into outWidth and outHeight and allocates no
		// pixels.
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pickedImageUri.getPath(), bitmapOptions);
		Logger.log(TAG, "selectedImagePath:" + selectedImagePath);
		int scale = 1;
		// Doubles the sample size while halving again would keep both sides at least 80 px. For
		// example, 640x480 gives 160x120 at scale 2, then 80x60 fails at scale 4, so inSampleSize
		// is 4, about 160x120.
		while (bitmapOptions.outWidth / scale / 2 >= 80
				&& bitmapOptions.outHeight / scale / 2 >= 80) {
			scale *= 2;
		}
		bitmapOptions.inSampleSize = scale;

		bitmapOptions.inJustDecodeBounds = false;
		// Sets the field as well as returning it; the result is null if the file cannot be
		// decoded.
		avatarBitmap = BitmapFactory.decodeFile(selectedImagePath,
				bitmapOptions);
		return avatarBitmap;
	}

    @Override
    protected void onResumeFragments() {
       super.onResumeFragments();
		Logger.log(TAG, "onResumeFragments");
        // The list dialog is deferred to here because onActivityResult runs before fragments
        // resume, and showing a fragment there risks a state-loss exception.
        if (pendingPhoneChoice)
        {
            if(null!=phoneNumbers && phoneNumbers.size()>1)
                ListDialogFragment
                        .newInstance(
                                new ListDialogBean(ResourceUtils
                                        .getString2(R.string.choose_phone_num),
                                        phoneNumbers),
                                new AddFamilyPickListener(this))
                        .showDialog(getSupportFragmentManager(),
                                TAG);
            // Cleared even when no dialog was shown, so the choice is offered at most once per
            // pick.
            pendingPhoneChoice = false;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				iconIndex = data.getIntExtra("ExtraChooseImageIndex", -1);
				callNameView.setText(data
						.getStringExtra("ExtraChooseAppellation"));
				int resId = ResourceUtils.getDrawableId("bd_relation_", iconIndex);
				// Keeps a photo that the user has already cropped.
				if(!iconChanged)
				{
					iconView.setImageResource(resId);
				}
			}

			if(requestCode == 1236) {
				//choosed contact
				phoneNumbers = ContactUtils.readContactPhones(this, data);
				// A null list leaves the phone field unchanged; a single number is filled in at
				// once.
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
			if (requestCode == 4) {
				fromCamera = true;
				cropCameraImage();
			} else if (requestCode == 9162) {
				fromCamera = false;
				cropImage(data.getData());
			} else if (requestCode == 6709) {
				fromCamera = false;
				pickedImageUri = Crop.getOutput(data);
				Logger.log(TAG, "mOutputImageUri:" + pickedImageUri);
				// The preview is updated only if the crop produced a file that decodes.
				if (null != pickedImageUri) {
					loadAvatarBitmap();
					if (null != avatarBitmap) {
						iconView.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(avatarBitmap));
						iconChanged = true;
					}
				}
			}
		} else if (resultCode == 404) {
			ToastUtils.showLongToast(Crop.getError(data).getMessage());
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
			// Camera.open probes for a usable camera; it returns null when there is no back-facing
			// camera and throws when the camera is busy or denied.
			mCamera = Camera.open();
		} catch (Exception e) {
			// camera unavailable or no permission: handled below
		} finally {
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				// The probe camera is released before the capture intent starts, so the camera app
				// can open it.
				mCamera.release();
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				Uri uri = createPickImageUri();
				getPackageManager()
						.queryIntentActivities(intent, 0);
				// EXTRA_OUTPUT makes the camera write the full photo to the shared pick file
				// instead of returning a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 4);
			} else {
				ToastUtils.showLongToast(ResourceUtils
								.getString2(R.string.no_camera_permission)
				);
			}
		}
	}
	/**
	 * The checks run in order and stop at the first failure, so the user sees exactly one toast:
	 * call name first, then phone format, then duplicates against the guardian lists.
	 */
	private boolean validateInput(){
		boolean valid = false;
		String callName = callNameView.getText().toString();
		if(TextUtils.isEmpty(callName)){
			ToastUtils
					.showLongToastRes(R.string.appelation_empty_tip);
		}
		else if (callName.equals(getResources().getString(R.string.choose_icon))){
			ToastUtils
					.showLongToastRes(R.string.appelation_empty_tip);
		}else if(!Verification
				.verifyAppelation(callName)){
			ToastUtils
					.showLongToastRes(R.string.appelation_verify_tip);
		}else{
			String phoneNum = phoneInput.getText().toString();
			if(TextUtils.isEmpty(phoneNum)) {
				ToastUtils
						.showLongToastRes(R.string.tel_num_empty_tip);
			}
			else if(!Verification
					.verifyMobile(phoneNum)) {
				ToastUtils
						.showLongToastRes(R.string.tel_num_verify_tip);
			}
			else if(isPhoneDuplicate())
			{
				ToastUtils
						.showLongToastRes(R.string.tel_num_exist);
			}
			else if (isShortPhoneDuplicate())
			{
				ToastUtils
						.showLongToastRes(R.string.short_tel_num_exist);
			}
			else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 *检查是否已存在号码
	 **/
	private boolean isPhoneDuplicate()
	{
		boolean duplicate  = false;
		String phoneNum = phoneInput.getText().toString();
		// Duplicates are found by exact string equality with the typed number; empty or null
		// entries in the list are skipped.
		for(int i = 0 ;i < guardianPhones.size(); i++)
		{
			String p = guardianPhones.get(i);
			if(null!= p&& !p.isEmpty())
			{
				if(p.equals(phoneNum))
				{
					duplicate = true;
					break;
				}
			}
		}
		return duplicate;
	}

	/**
	 *检查是否已存在短号码
	 **/
	private boolean isShortPhoneDuplicate()
	{
		boolean duplicate  = false;
		String phoneNum = shortPhoneInput.getText().toString();
		// An empty short number never counts as a duplicate, since the short number is optional.
		if(null!=phoneNum&&!phoneNum.isEmpty()) {
            for (int i = 0; i < guardianShortPhones.size(); i++) {
                String p = guardianShortPhones.get(i);
                if (null != p && !p.isEmpty()) {
                    if (p.equals(phoneNum)) {
                        duplicate = true;
                        break;
                    }
                }
            }
        }
		return duplicate;
	}
}
