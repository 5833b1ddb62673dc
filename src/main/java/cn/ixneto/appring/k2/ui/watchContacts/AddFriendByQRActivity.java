/*
 * Lets the user add a friend's watch by its IMEI, either scanned from a QR code or typed in, and
 * posts it to the server. Each decoded QR text of at least 15 characters puts its last 15
 * characters into the edit text, with a beep and a vibration only when that differs from the text
 * already there. Tapping the right action checks the IMEI with Verification and its Luhn check
 * digit, then sends a POST carrying user id, child id, IMEI and session key from DataManager. The
 * camera preview runs between onResume and onPause, and the beep player lives from the first
 * onResume until onDestroy.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.zxing.qrcodereaderview.QRCodeReaderView;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过扫码添加好友
 */
public class AddFriendByQRActivity extends BaseActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener {

	private static final String TAG = AddFriendByQRActivity.class.getSimpleName();
	private QRCodeReaderView qrCodeReaderView;
	private ImageView scanLineView;
	MediaPlayer mediaPlayer;
	/**
	 * One listener instance is kept in a field and attached to whichever player initMediaPlayer
	 * builds.
	 */
	private final OnCompletionListener completionListener = new AddFriendByQRSoundCompletionListener(this);
	private EditText imeiEditText;

	private void initViews() {
		imeiEditText = (EditText) findViewById(R.id.imeiET);
		setMiddleActionText(getString(R.string.title_scan_friend));
		getRightActionView().setOnClickListener(this);
		qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrCodeReaderView);
		scanLineView = (ImageView) findViewById(R.id.scanLine);
		qrCodeReaderView.setOnQRCodeReadListener(this);
	}

	/**
	 * Moves the scan line from its place down by 30% of the parent's height and back, linearly,
	 * one second each way, with no end.
	 */
	private void startScanLineAnimation() {
		TranslateAnimation scanLineAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.3f
		);
		scanLineAnimation.setDuration(1000);
		scanLineAnimation.setRepeatCount(Animation.INFINITE);
		scanLineAnimation.setRepeatMode(Animation.REVERSE);
		scanLineAnimation.setInterpolator(new LinearInterpolator());
		scanLineView.setAnimation(scanLineAnimation);
	}

	private void initMediaPlayer() {
		// The null check lets repeated onResume calls reuse one player; onDestroy clears the field
		// so the next create starts fresh.
		if (mediaPlayer == null) {
			// Points the hardware volume keys at the music stream, the same stream the beep plays
			// on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.scan_note);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.6f, 0.6f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the field is left null, so playScanFeedback then only
				// vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void setNextStepButtonText(){
		setRightActionText(ResourceUtils.getString(R.string.next_step));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_imei);
		initViews();
		startScanLineAnimation();
		setNextStepButtonText();
	}

	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		Logger.log(TAG, "scan result:" + text);
		// Shorter results are ignored; for "IMEI:123456789012345" the substring below yields
		// "123456789012345".
		if(!TextUtils.isEmpty(text) && text.length() >= 15){
			// 取扫描结果的最后15位作为IMEI
			String imei = text.substring(text.length() - 15);
			// A match, ignoring case, does nothing, so a code held in front of the camera across
			// many frames beeps only once.
			if(imeiEditText.getText().toString().equalsIgnoreCase(imei)){

			}else{
				playScanFeedback();
				imeiEditText.setText(imei);
			}
		}
	}

	@Override
	public void cameraNotFound() {
		Logger.log(TAG, "cameraNotFound");
	}

	@Override
	public void qrCodeNotFoundOnCamImage() {
		Logger.log(TAG, "QRCodeNotFoundOnCamImage");
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMediaPlayer();
		// Preview restarts on every resume because onPause stops it.
		qrCodeReaderView.getCameraManager().startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		qrCodeReaderView.getCameraManager().stopPreview();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from showing.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rightActionTv:
				validateAndSubmitImei();
				break;
		}
	}

	private void playScanFeedback() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}


	/**
	 * Needs an even count of digit characters: index i counts once, i+1 is doubled with 9 taken
	 * off at 10 or more, and an odd count runs array[i + 1] past the end. For "49015420323751" the
	 * plain digits sum to 22 and the doubled ones to 30, total 52, so 8 is appended to give
	 * "490154203237518".
	 */
	private String appendLuhnCheckDigit(String imeiWithoutCheckDigit){
		char[] array = imeiWithoutCheckDigit.toCharArray();
		int total = 0;
		for(int i = 0; i < array.length; i += 2){
			int odd = Integer.parseInt(String.valueOf(array[i]));
			int even = Integer.parseInt(String.valueOf(array[i + 1])) * 2;
			if(even >= 10){
				even -= 9;
			}
			total = total + (odd + even);
		}
		// A total ending in 0 gives 0 rather than 10, keeping the check digit to one digit.
		int checkSum = total % 10 == 0 ? 0 : (10 - (total % 10));
		return imeiWithoutCheckDigit + checkSum;
	}


	private void validateAndSubmitImei(){
		String imei = imeiEditText.getText().toString().trim();
		// Strings that Verification.verifyIMEI rejects get the size-error toast; only accepted
		// ones reach the check-digit test.
		if(Verification.verifyIMEI(imei)){
			// The last digit is dropped, recomputed from the rest and the whole string compared,
			// so a wrong final digit gives the format-error toast.
			String generatedImei = appendLuhnCheckDigit(imei.substring(0, imei.length() - 1));
			if(imei.equals(generatedImei)){
				submitAddFriendRequest(imei);
			}else{
				ToastUtils.showLongToastRes(R.string.imei_format_error);
			}
		}else{
			ToastUtils.showLongToastRes(R.string.imei_size_error);
		}

	}

	private void submitAddFriendRequest(String imei){
		JSONObject param = new JSONObject();
		try {
			param.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
			param.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
			param.put("IMEI", imei);
			param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		}  catch (JSONException e) {
			// A JSONException is only printed; the request still goes out with whichever fields
			// were put.
			e.printStackTrace();
		}
		// 1 = POST
		JsonObjectRequest request = new JsonObjectRequest(1,
				ServerConfig.apiUrl + "/Service/FriendsService.asmx/IMEIAddFriend", param,
				new AddFriendByQRResponseCallback(this),
				new AddFriendByQRErrorListener(this));
		// The loading dialog is shown before the request is queued; the response and error
		// callbacks get this activity.
		showLoadingDialog();
		RequestManager.getInstanceFor(this).addToRequestQueue(request);
	}

}
