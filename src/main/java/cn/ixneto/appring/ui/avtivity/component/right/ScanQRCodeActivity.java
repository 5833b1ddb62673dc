/*
 * Lets the user supply a device IMEI, by scanning a code with the camera or by typing it, then
 * checks it and moves on to ChooseRelationActivity. QRCodeReaderView hands each decoded text to
 * onQRCodeRead, which keeps the last 15 characters and writes them into the edit field, beeping
 * and vibrating only when the value changes. The camera preview runs between onResume and onPause.
 * The beep player is created in onResume when absent and released in onDestroy. Tapping the right
 * action runs submitImei, which recomputes the Luhn check digit before saving the IMEI and
 * navigating.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.zxing.qrcodereaderview.QRCodeReaderView;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import java.io.IOException;

public class ScanQRCodeActivity extends BaseActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener {
    private static final String TAG = ScanQRCodeActivity.class.getSimpleName();

    private QRCodeReaderView qrCodeReaderView;
    private EditText imeiEditText;
    /**
     * Package-private so that RewindOnCompletionListener can seek it back to the start after each
     * beep. It is null before the first onResume, after a failed load and after onDestroy.
     */
    MediaPlayer mediaPlayer;
    private boolean noDeviceFlag = false;
    /**
     * Read from the launching intent and forwarded to ChooseRelationActivity only when it is true.
     */
    private boolean bindFlag;
    private ImageView scanLine;
    /**
     * Built with this activity when the activity is constructed; initScanSound attaches it to each
     * new player.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new RewindOnCompletionListener(this);
    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void initViews() {
        imeiEditText = (EditText) findViewById(R.id.imeiET);
        setMiddleActionText(getString(R.string.bind_device));
        getRightActionView().setOnClickListener(this);
        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrCodeReaderView);
        scanLine = (ImageView) findViewById(R.id.scanLine);
        qrCodeReaderView.setOnQRCodeReadListener(this);
    }

    private void startScanLineAnimation(){
        // X stays fixed while Y moves from the parent's top down by 30% of its height; with 1000
        // ms, linear timing, infinite repeats and REVERSE mode, the line sweeps down and back once
        // per second each way.
        Animation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.3f);

        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(animation);
    }


    private void initScanSound() {
        // Called on every onResume, but the null check builds the player only once, or again after
        // a failed load left it null.
        if (mediaPlayer == null) {
            // the beep is played on the music stream
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.scan_note);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The platform lets the caller close the descriptor as soon as setDataSource
                // returns.
                file.close();
                mediaPlayer.setVolume(0.6f, 0.6f);
                // Prepared synchronously so that start() in playBeepAndVibrate can play at once.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // With no player, playBeepAndVibrate skips the sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void readIntentExtras() {
        bindFlag = getIntent().getBooleanExtra("BindFlag", false);
        setRightActionText(ResourceUtils.getString2(R.string.next_step));
        noDeviceFlag = getIntent().getBooleanExtra("ExtraNoDeviceFlag", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_imei);
        initViews();
        startScanLineAnimation();
        readIntentExtras();


    }

    /**
     * scan qrCode or barCode success call back from detector
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Logger.debug(TAG, "scan result:" + text);
        // Empty or null results, and any shorter than the 15 characters of an IMEI, are ignored.
        if (TextUtils.isEmpty(text) || text.length() < 15) {
            return;
        }

        // Keeps the last 15 characters, so text placed before the IMEI is dropped; for example,
        // "IMEI:490154203237518" gives "490154203237518".
        String imei = text.substring(text.length() - 15);
        // The reader repeats the same result on consecutive frames; comparing against the field's
        // current text means the beep and vibration fire only for a new value.
        if (!imeiEditText.getText().toString().equalsIgnoreCase(imei)) {
            playBeepAndVibrate();
            imeiEditText.setText(imei);
        }
    }

    @Override
    public void onCameraNotFound() {
        Logger.debug(TAG, "cameraNotFound");
    }

    @Override
    public void onQRCodeNotFound() {
        Logger.debug(TAG, "QRCodeNotFoundOnCamImage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initScanSound();
        // The camera preview runs only while the activity is in the foreground; onPause stops it.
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
            // Nulling after release stops any later code from using the released player.
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the right action view gets this listener, in initViews.
        switch (v.getId()) {
            case R.id.rightActionTv:
                submitImei();
                break;
        }
    }

    private void playBeepAndVibrate() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms on each new read, whether or not the beep loaded.
        vibrator.vibrate(200L);
    }

    /**
     * Produce the check digit using modulus 10 Luhn algorithm.
     * + The basic Luhn algorithm will double every other digit
     * + starting with the right-most digit.
     * + For those doubled values that have two digits, the digits are
     * + summed up (equivalent to subtracting 9).
     */


    private String appendCheckDigit(String data) {
        // Worked example: the data 49015420323751 gives the pairs (4,9), (0,1), (5,4), (2,0),
        // (3,2), (3,7) and (5,1). The doubled digits 18, 2, 8, 0, 4, 14 and 2 reduce to 9, 2, 8,
        // 0, 4, 5 and 2, which sum to 30. The plain digits sum to 22, so the total is 52, the
        // remainder is 2, and the check digit is 8.
        int oddTotal = 0;
        char[] digits = data.toCharArray();
        // Each pass consumes a pair: the left digit is taken as is and ++i moves to the right
        // digit, which is doubled. The data must therefore have an even number of characters, all
        // decimal digits, because Integer.parseInt throws NumberFormatException otherwise.
        for (int i = 0; i < digits.length; i++) {
            char digit = digits[i];
            int firstDigit, secondDigit;

            firstDigit = Integer.parseInt(String.valueOf(digit));

            /**
             *  1. Double the value of every other digit.
             */
            secondDigit = Integer.parseInt(String.valueOf(digits[++i]));
            secondDigit *= 2;

            /***
             2. If any result has more than one digit, add the digits together.
             OR..
             If any result has more than one digit subtract 9 from that number.
             */
            if (secondDigit >= 10) {
                secondDigit -= 9;
            }

            /**
             *  3. Sum all of the digits.
             */
            oddTotal += firstDigit + secondDigit;
        }

        /*
         * 4. Subtract the total from the next higher power of 10. This number
         * is the Check Digit.
         */
        // get the digit in the 1s column
        int mod = oddTotal % 10;
        // find out how much we need to add to get to the next power of 10
        int checkDigit = mod == 0 ? 0 : (10 - mod);

        // the check digit is appended to the right side of data
        return data + checkDigit;
    }

    private void submitImei() {
        // Trimmed so that leading or trailing spaces from typing do not affect the checks.
        final String imei = imeiEditText.getText().toString().trim();
        // If verifyIMEI fails, the size-error toast at the end is shown instead.
        if (Verification.verifyIMEI(imei)) {
            // Drops the last character and recomputes the check digit from the rest. The input
            // passes only if its own last digit matches: 490154203237518 passes, while
            // 490154203237519 gets the format-error toast.
            String verifiedImei = appendCheckDigit(imei.substring(0, imei.length() - 1));
            if (imei.equals(verifiedImei)) {
                // Stored under key_imei in the cn.ixneto.appring.add_device preferences before
                // moving on.
                PreferenceUtils.putString2("cn.ixneto.appring.add_device", "key_imei", imei);
                Intent intent = new Intent(this, ChooseRelationActivity.class);

                // The extra is added only when the flag is true; otherwise it is left out.
                if (bindFlag) {
                    intent.putExtra("BindFlag", bindFlag);
                }

                startActivity(intent);
                // Returning here skips both error toasts below.
                return;
            }

            ToastUtils.showLongToastRes(R.string.imei_format_error);
            return;
        }
        ToastUtils.showLongToastRes(R.string.imei_size_error);
    }

}
