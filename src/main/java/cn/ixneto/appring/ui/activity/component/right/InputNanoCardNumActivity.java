/*
 * First step of adding a device: the user types the watch's mobile number or picks it from
 * contacts, then taps next. Next checks that the camera can be opened, validates the number, saves
 * it and starts ScanQRCodeActivity, passing on the BindFlag and ExtraNoDeviceFlag extras. A
 * contact with several numbers is handled later: onActivityResult keeps the list and sets
 * pendingPhoneChoice, and onResumeFragments then shows a picker dialog. Leaving the page returns
 * to login when no current child exists.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ContactUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import java.util.List;

/**
 * 输入儿童手表编号
 */
public class InputNanoCardNumActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = InputNanoCardNumActivity.class.getSimpleName();
	EditText telNumEditText;
	/**
	 * Numbers from the last picked contact; kept only when there are several, for the picker
	 * dialog, and set to null once a single number has been used.
	 */
	List<String> phoneNumList;
	private ImageView addressBookImageView;
	private boolean noDeviceFlag;
	private boolean bindFlag;
	/**
	 * Set in onActivityResult and always cleared in onResumeFragments, so each pick shows the
	 * picker at most once.
	 */
	private boolean pendingPhoneChoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_activity__step3);
		initView();
		// Both flags default to false and are passed to ScanQRCodeActivity only when true.
		noDeviceFlag = getIntent().getBooleanExtra("ExtraNoDeviceFlag", false);
		bindFlag = getIntent().getBooleanExtra("BindFlag", false);
	}

	private void initView() {
		telNumEditText = findViewById(R.id.telNumET);
		addressBookImageView = findViewById(R.id.addressbookImageView);
		addressBookImageView.setOnClickListener(this);
		// Fills the title template with "1/3", marking this as the first of three steps.
		setMiddleActionText(AppResources.getFormattedString(R.string.input_nano_num, new Object[]{"1/3"}));
		setRightActionText(AppResources.getString(R.string.next_step));
		getRightActionText().setOnClickListener(this);
		getWindow().getDecorView().setOnTouchListener(new InputNanoCardTouchListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void handleBackAction() {
		exitPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so closing the contact picker leaves the field
		// untouched.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && requestCode == ContactUtils.REQUEST_PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK && requestCode == ContactUtils.REQUEST_PICK_CONTACT) {
				//处理返回的data,获取选择的联系人信息
				phoneNumList = ContactUtils.readContactPhoneNumbers(this, data);
				// A null list changes nothing; one number, e.g. a contact with a single mobile,
				// goes straight into the field; two or more wait for the dialog in
				// onResumeFragments.
				if (null != phoneNumList) {
					if (phoneNumList.size() == 1) {
						telNumEditText.setText(phoneNumList.get(0));
						phoneNumList = null;
					} else {
						pendingPhoneChoice = true;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addressbookImageView://从通讯录中读取
				ContactUtils.requestContactPermission(this);
				break;
			case R.id.rightActionTv:
				// Next probes the camera first; the number is validated only after that check
				// passes.
				checkCameraPermission();
				break;
		}
	}

	private void exitPage() {
		// With no current child there is nothing to return to, so the login screen opens with
		// ExtraExitAccountFlag set; otherwise the page just closes.
		if (DataManager.getInstance().getCurrentChildInfo() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("ExtraExitAccountFlag", true);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				exitPage();
				break;
			}
		}
		// The back key still goes to the superclass after exitPage, so the default back handling
		// runs too.
		return super.onKeyDown(keyCode, event);
	}

	private void goToScanQRCode() {
		String phoneNum = telNumEditText.getText().toString().trim();
		if (Verification.verifyMobile(phoneNum)) {
			// The trimmed, validated number is stored under key_tel_num before scanning starts.
			PreferenceUtils.putString2("cn.ixneto.appring.add_device", "key_tel_num", phoneNum);
			Intent intent = new Intent(this, ScanQRCodeActivity.class);
			if (bindFlag) {
				intent.putExtra("BindFlag", true);
			}
			if (noDeviceFlag) {
				intent.putExtra("ExtraNoDeviceFlag", true);
			}
			startActivity(intent);
		} else {
			ToastUtils2.showLongToastRes(R.string.nano_num_error);
		}
	}

	private void checkCameraPermission() {
		// Opening the camera fails or yields null when the permission is missing
		Camera camera;
		try {
			// Opening and at once releasing the camera acts as the permission probe; any Exception
			// is treated like a null camera.
			camera = Camera.open();
		} catch (Exception e) {
			camera = null;
		} catch (Throwable e) {
			ToastUtils2.showLongToast(AppResources.getString(R.string.no_camera_permission));
			throw e;
		}
		if (camera != null) {
			// Released here so the camera is free again before ScanQRCodeActivity starts.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			goToScanQRCode();
		} else {
			ToastUtils2.showLongToast(AppResources.getString(R.string.no_camera_permission));
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Logger.info(TAG, "onResumeFragments");
		// Showing the dialog here rather than in onActivityResult waits until fragment state is
		// restored, when a fragment transaction can be committed without a state-loss error.
		if (pendingPhoneChoice && null != phoneNumList && phoneNumList.size() > 1) {
			ListDialogFragment.newInstance(
					new ListDialogBean(AppResources.getString(R.string.choose_phone_num), phoneNumList),
					new NanoCardPickListener(this))
					.show(getSupportFragmentManager(), TAG);
		}
		// Cleared on every resume, so a pending choice is dropped unless the list still holds more
		// than one number.
		pendingPhoneChoice = false;
	}
}
