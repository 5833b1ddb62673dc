/*
 * Binds a watch by QR scan or typed IMEI. Decoded codes reach onQRCodeRead, which keeps the last
 * 15 characters, drops a repeat of lastImei, beeps and vibrates, then calls handleImei; the
 * toolbar's next-step action sends the trimmed typed IMEI to the same method. handleImei checks
 * the format and the Luhn check digit, stores the IMEI in preferences and opens
 * ChooseRelationActivity for a result. onResume prepares the beep, starts the camera preview and
 * clears lastImei; onPause stops the preview and onDestroy releases the player. Clicks handled by
 * onClick pass through 300 ms double-click throttling.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.zxing.qrcodereaderview.QRCodeReaderView;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import java.io.IOException;

import com.android.volley.Request;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描绑定手表二维码
 */
public class ScanQRCodeActivity extends BaseNoActionBarActivity implements View.OnClickListener,
        QRCodeReaderView.OnQRCodeReadListener {
    private static final String TAG = ScanQRCodeActivity.class.getSimpleName();

    private TextView nextStepView;
    QRCodeReaderView qrReaderView;
    private EditText imeiEditText;
    /**
     * From the BindFlag extra; BindFlag and ChildId are forwarded to ChooseRelationActivity only
     * when this is true.
     */
    private boolean bindFlag;
    /**
     * When set, leaving through handleBackAction also starts LoginActivity.
     */
    boolean startLoginOnExit;
    /**
     * A value of -1 means no ChildId extra was given, and then none is forwarded.
     */
    private int childId = -1;
    private boolean noDeviceFlag = false;
    private RadioButton scanRadio, imeiRadio;
    private int chooseRelationRequestCode = 100;
    private ImageView scanLineView, scanFrameView;
    /**
     * Last IMEI taken from a scan; frames carrying it are ignored. It is cleared on resume and on
     * a check-digit mismatch, but kept when Verification rejects the code, so that code is then
     * ignored until the next resume.
     */
    private String lastImei = "";
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;
    private TextView imeiLabel;
    /**
     * Left and right channel volume for the beep, on a scale from 0 to 1.
     */
    private static final float beepVolume = 0.6f;
    private static final long vibrateDuration = 200L;
    /**
     * Null until prepareScanSound succeeds, and reset to null if preparing fails or the activity
     * is destroyed; playScanFeedback then only vibrates.
     */
    MediaPlayer scanSoundPlayer;
    private final MediaPlayer.OnCompletionListener completionListener = new ReplayOnCompletionListener(this);

    private void startScanLineAnimation() {
        // Moves the line down by a quarter of the parent's height over 1 s and back, forever, at
        // constant speed; x stays fixed.
        TranslateAnimation scanLineAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.25f);
        scanLineAnimation.setDuration(1000);
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);
        scanLineAnimation.setInterpolator(new LinearInterpolator());
        scanLineView.setAnimation(scanLineAnimation);
    }

    private void initView() {
        imeiEditText = (EditText) findViewById(R.id.imeiET);
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "din_alernate_bold.ttf");
        imeiEditText.setTypeface(mTypeFace);
        imeiLabel = (TextView) findViewById(R.id.tv_imei);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.bind_device));

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        // The back button has its own listener, while the next-step text and both radio buttons
        // use this activity's onClick.
        backButton.setOnClickListener(new ScanQRCodeClickListener(this));
        nextStepView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        nextStepView.setVisibility(View.VISIBLE);
        nextStepView.setText(getString(R.string.next_step));
        nextStepView.setOnClickListener(this);
        qrReaderView = (QRCodeReaderView) findViewById(R.id.qrCodeReaderView);
        scanLineView = (ImageView) findViewById(R.id.scanLine);
        scanFrameView = (ImageView) findViewById(R.id.scanFrameImageView);
        qrReaderView.setOnQRCodeReadListener(this);
        // The reader starts hidden; the radio buttons below do not change its visibility.
        qrReaderView.setVisibility(View.GONE);
        scanRadio = (RadioButton) findViewById(R.id.radioScan);
        imeiRadio = (RadioButton) findViewById(R.id.radioImei);
        scanRadio.setOnClickListener(this);
        imeiRadio.setOnClickListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        bindFlag = intent.getBooleanExtra("BindFlag", false);
        startLoginOnExit = intent.getBooleanExtra(DispatchActivity.Companion.getLoginFlag(), false);
        childId = intent.getIntExtra("ChildId", -1);
        noDeviceFlag = intent.getBooleanExtra("ExtraNoDeviceFlag", false);
    }

    private void prepareScanSound() {
        if (scanSoundPlayer == null) {
            // Routes the volume keys to the music stream, the same stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            scanSoundPlayer = new MediaPlayer();
            scanSoundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            scanSoundPlayer.setOnCompletionListener(completionListener);
            // The asset descriptor supplies an offset and length so the player reads only the
            // sound inside the packaged file.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.scan_note);
            try {
                scanSoundPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                scanSoundPlayer.setVolume(beepVolume, beepVolume);
                // prepare() blocks until the player is ready; an IOException anywhere above leaves
                // scanSoundPlayer null and scanning silent.
                scanSoundPlayer.prepare();
            } catch (IOException e) {
                scanSoundPlayer = null;
            }
        }
    }

    private void requestCameraPermission() {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new CameraPermissionConsumer(this));
    }

    private void playScanFeedback() {
        if (scanSoundPlayer != null) {
            scanSoundPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms on every call, even when the beep is unavailable.
        vibrator.vibrate(vibrateDuration);
    }

    private void sendBindRequest(final String imei) {
        // Phone number saved earlier under the add_device preferences, or empty if none.
        String telNum = PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.add_device", "key_tel_num");
        Logger.d(TAG, "telNum:" + telNum);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId() + "");
            // The child id comes from DataManager's current child, not from the ChildId extra held
            // in childId.
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("phoneNum", telNum);
            jsonObject.put("IMEI", imei);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 调用绑定手表V2接口
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/BindingWatchV2", jsonObject,
                new BindDeviceCallback2(this),
                new ScanErrorListener(this)
        );
        // The loading dialog is shown before queuing; BindDeviceCallback2 and ScanErrorListener
        // handle the outcome.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    private void handleImei(String imei) {
        boolean validFlag = Verification.verifyIMEI(imei);
        if (validFlag) {
            // Recomputes the check digit from all but the last digit and compares the result with
            // the whole input: for "123456789012347" the first 14 digits give 7, so it passes,
            // while "123456789012340" shows imei_format_error.
            String validIMEI = appendCheckDigit(imei.substring(0, imei.length()-1));
            if (!imei.equals(validIMEI)) {
                ToastUtils2.showLongToastRes(R.string.imei_format_error);
                // Clearing lastImei lets later frames of the same code be handled again.
                lastImei = "";
                return;
            }
            PreferenceUtils.putString2("cn.ixneto.appring.add_device", "key_imei", imei);
            Intent intent = new Intent(ScanQRCodeActivity.this, ChooseRelationActivity.class);
            if (bindFlag) {
                intent.putExtra("BindFlag", bindFlag);
                if (childId != -1) {
                    intent.putExtra("ChildId", childId);
                }
            }
            // The answer is handled in onActivityResult, which looks only at the result code.
            startActivityForResult(intent, chooseRelationRequestCode);
        } else {
            ToastUtils2.showLongToastRes(R.string.imei_size_error);
        }
    }

    /**
     * Appends a Luhn check digit to digits. Digits are read in pairs, and the second of each pair is
     * doubled, minus 9 when 10 or more. So digits must hold an even number of digit characters; an
     * odd length reads past the end. Example: "12345678901234" gives 29 + 34 = 63, 63 % 10 = 3,
     * check digit 7.
     */
    private String appendCheckDigit(String digits) {
        char[] chars = digits.toCharArray();
        int sum = 0;
        for (int i = 0; i < chars.length; i++) {
            // The post-increment here and the loop's own step together advance i by two per pass.
            int odd = Integer.parseInt(String.valueOf(chars[i++]));
            int even = Integer.parseInt(String.valueOf(chars[i])) * 2;
            if (even >= 10) {
                even -= 9;
            }
            sum += odd + even;
        }
        int modNum = sum % 10;
        int checkDigit = modNum == 0 ? 0 : (10 - modNum);
        return digits + checkDigit;
    }

    /**
     * Shows a modal alert titled bind_error with the given text; its OK button uses
     * DismissDialogListener.
     */
    final void showBindError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanQRCodeActivity.this);
        builder.setTitle(R.string.bind_error);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DismissDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_imei);
        setLightStatusBar(false);
        // initView must run before startScanLineAnimation, which uses the scanLineView that
        // initView assigns.
        initView();
        startScanLineAnimation();
        readIntentExtras();

        // Camera permission is asked last; CameraPermissionConsumer handles the answer.
        requestCameraPermission();
    }

    @Override
    protected void onDestroy() {
        if (scanSoundPlayer != null) {
            // Releasing frees the player's native resources; nulling it stops playScanFeedback
            // from using the released player.
            scanSoundPlayer.release();
            scanSoundPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onQRCodeRead(String result, PointF[] points) {

        Logger.d(TAG, "scan result:" + result);
        // Payloads shorter than 15 characters are ignored; longer ones use only their last 15, so
        // "ABCDE123456789012347" yields "123456789012347".
        if (TextUtils.isEmpty(result) || result.length() < 15) {
            return;
        }
        String imei = result.substring(result.length() - 15);
        // Frames keep delivering the same code while it stays in view; this case-insensitive match
        // stops repeated beeps and repeated screens.
        if (lastImei.equalsIgnoreCase(imei)) {
            return;
        }
        //播放声音、震动提示
        playScanFeedback();
        // Set before handleImei so that a check-digit mismatch there can clear it again.
        lastImei = imei;
        handleImei(imei);
    }

    @Override
    public void onQRCodeNotFound() {

        Logger.d(TAG, "QRCodeNotFoundOnCamImage");
    }

    @Override
    public void onCameraNotFound() {

        Logger.d(TAG, "cameraNotFound");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onClick(final View v) {
        // Wraps this call, with v as its argument, for the throttling advice.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ScanQRCodeActivity.java", ScanQRCodeActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity", "android.view.View", "v", "", "void"), 278);
    }

    /**
     * Declared before the static block, so this null is assigned first and the value from
     * ajc$preClinit then replaces it.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static final /* synthetic */ void onClick_aroundBody0(final ScanQRCodeActivity ajc$this, View v, final JoinPoint ajc$thisJoinPoint) {
        // Switching to IMEI entry hides the scan line and stops its animation; switching back
        // restarts it. Both cases swap the frame image.
        switch (v.getId()) {
            case R.id.radioImei: {
                ajc$this.imeiEditText.setVisibility(View.VISIBLE);
                ajc$this.imeiLabel.setVisibility(View.VISIBLE);
                ajc$this.scanLineView.setVisibility(View.GONE);
                ajc$this.scanLineView.clearAnimation();
                ajc$this.scanFrameView.setImageResource(R.drawable.bg_imei);
                break;
            }
            case R.id.radioScan: {
                ajc$this.imeiEditText.setVisibility(View.GONE);
                ajc$this.imeiLabel.setVisibility(View.GONE);
                ajc$this.scanLineView.setVisibility(View.VISIBLE);
                ajc$this.startScanLineAnimation();
                ajc$this.scanFrameView.setImageResource(R.drawable.bg_code);
                break;
            }
            case R.id.rightActionTv: {
                // Typed input is trimmed, then checked exactly like a scanned IMEI.
                String imei = ajc$this.imeiEditText.getText().toString().trim();
                ajc$this.handleImei(imei);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 防止按钮快速重复点击
     */
    private static final /* synthetic */ void onClick_aroundBody1$advice(final ScanQRCodeActivity ajc$this, View v, final JoinPoint joinPoint, ViewClickAspect ajc$aspectInstance, final ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the first View argument, here v; with none, or on a second click within 300 ms, the
        // body is skipped.
        Object[] objs = proceedingJoinPoint.getArgs();
        View view = null;
        int i = 0;
        int length = objs.length;
        while (true) {
            if (i >= length) {
                break;
            } else if (objs[i] instanceof View) {
                view = (View) objs[i];
                break;
            } else {
                i++;
            }
        }
        if (view != null && !DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClick_aroundBody0(ajc$this, v, proceedingJoinPoint);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop camera on pause
        if (qrReaderView != null) {
            // Stops the camera while the screen is not in the foreground; onResume starts it
            // again.
            qrReaderView.getCameraManager().stopPreview();
        }
    }

    @Override
    protected void onResume() {
        prepareScanSound();
        // Start camera on resume
        if (qrReaderView != null) {
            qrReaderView.getCameraManager().startPreview();
        }
        // Cleared so the same code can be scanned again after returning, for example from
        // ChooseRelationActivity.
        lastImei = "";
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exit result code is passed on to this screen's caller and closes it; any other
        // result keeps the scanner open.
        if (resultCode == LoginActivity.RESULT_EXIT_CODE) {
            setResult(LoginActivity.RESULT_EXIT_CODE);
            finish();
        }
    }

    @Override
    public void handleBackAction() {
        if (startLoginOnExit) {
            // LoginActivity is started first, then this screen finishes either way.
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
