/*
 * Adds a friend by watch IMEI, either scanned from a QR code or typed by hand. A scan's last 15
 * characters, or the trimmed typed text once the next-step action is pressed, go through
 * validateAndSubmitImei, which checks the format and the Luhn check digit before uploadImei posts
 * the IMEI. Radio buttons switch between scan and manual modes, and clicks reach onClickBody only
 * through a double-click filter. The camera preview follows onResume and onPause, and the beep
 * player is prepared on resume and released in onDestroy.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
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
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendByQRActivity extends BaseNoActionBarActivity implements View.OnClickListener,
      QRCodeReaderView.OnQRCodeReadListener
{
   final static private String TAG = AddFriendByQRActivity.class.getSimpleName();
   QRCodeReaderView qrCodeReaderView;
   private EditText imeiEdit;
   private Toolbar toolbar;
   private TextView titleView;
   private ImageView backButton;
   private TextView rightActionView;
   /**
    * The last IMEI acted on from a scan; a repeat of it is ignored, and onResume resets it to
    * empty so the same code can be scanned again after the user returns.
    */
   String lastScanResult = "";
   private ImageView scanLineView;
   private ImageView scanFrameView;
   private RadioButton scanRadio;
   private RadioButton imeiRadio;

   /**
    * Vibration length in milliseconds for each accepted scan.
    */
   private static final long VIBRATE_MS = 200;
   /**
    * Beep volume for both channels, on MediaPlayer's 0–1 scale.
    */
   private static final float SCAN_BEEP_VOLUME = 0.6f;


   /**
    * Null until onResume prepares it, and null again if the sound fails to load or after
    * onDestroy.
    */
   MediaPlayer beepPlayer;
   private final MediaPlayer.OnCompletionListener completionListener = new ReplayOnCompletionListener(this);

   /**
    * Builds the beep player once; later calls return early. It plays on the music stream, which
    * the volume keys also control on this screen. On IOException the player is dropped, so scans
    * then only vibrate.
    */
   private void prepareBeepPlayer() {
      if(beepPlayer != null) return;
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      beepPlayer = new MediaPlayer();
      beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      beepPlayer.setOnCompletionListener(completionListener);
      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.scan_note);
      try {
         beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
         file.close();
         beepPlayer.setVolume(SCAN_BEEP_VOLUME, SCAN_BEEP_VOLUME);
         beepPlayer.prepare();
      } catch (IOException e) {
         beepPlayer = null;
      }
   }

   /**
    * 请求使用相机权限
    */
   private void requestCameraPermission()
   {
      RxPermissions rxPermissions = new RxPermissions(AddFriendByQRActivity.this);
      rxPermissions
            .request(Manifest.permission.CAMERA).subscribe(new CameraPermissionConsumer2(this));
   }

   /**
    * The beep plays only if the player exists; the vibration happens either way.
    */
   private void playBeepAndVibrate() {
      if(beepPlayer != null) {
         beepPlayer.start();
      }
      //顺便震动一下
      Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_MS);
   }

   /**
    * Slides the scan line down by 30% of the parent's height over one second, then back, repeating
    * without end at constant speed.
    */
   private void startScanLineAnimation() {
      TranslateAnimation translateAnimation = new TranslateAnimation(
            Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.RELATIVE_TO_PARENT,0,
            Animation.RELATIVE_TO_PARENT, 0.3f);
      translateAnimation.setDuration(1000);
      translateAnimation.setRepeatCount(Animation.INFINITE);
      translateAnimation.setRepeatMode(Animation.REVERSE);
      translateAnimation.setInterpolator(new LinearInterpolator());
      scanLineView.setAnimation(translateAnimation);
   }

   @Override protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_add_friend_imei);
      initView();
      startScanLineAnimation();
      // The camera permission is requested after the views exist; CameraPermissionConsumer2
      // receives the result.
      requestCameraPermission();
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      // Returning false keeps any options menu from being shown.
      return false;
   }

   @Override protected void onDestroy()
   {
      if(beepPlayer != null) {
         beepPlayer.release();
         beepPlayer = null;
      }
      super.onDestroy();
   }

   /**
    * Static join-point descriptor for onClick, built once in the static initializer and reused for
    * every click.
    */
   private static JoinPoint.StaticPart joinPointStaticPart;

   static {
      ajc$preClinit();
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory(
            "AddFriendByQRActivity.java", AddFriendByQRActivity.class);
      joinPointStaticPart = factory.makeSJP(
            "method-execution",
            factory.makeMethodSig("1", "onClick",
                  "cn.ixneto.appring.k2.ui.watchContacts.AddFriendByQRActivity",
                  "android.view.View", "v", "",
                  "void"),
            231);
   }

   /**
    * Clicks on the two radio buttons and the next-step action arrive here. A join point carrying
    * the clicked view is built, and the around-advice decides whether onClickBody runs.
    */
   @Override public void onClick(View v)
   {
      JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
      onClickAroundAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   /**
    * 防止重复点击：300ms内同一个View的点击不处理
    */
   private static final void onClickAroundAdvice(AddFriendByQRActivity activity, View view, JoinPoint joinPoint,
         ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint)
   {
      // The view is taken from the join point's arguments, and the first View found is used; if
      // there is none, the click is dropped.
      Object[] args = proceedingJoinPoint.getArgs();
      View clickedView = null;
      for (Object arg : args) {
         if (arg instanceof View) {
            clickedView = (View) arg;
            break;
         }
      }
      if (clickedView == null) {
         return;
      }
      // Only a click that DoubleClickChecker does not flag reaches onClickBody; a flagged click is
      // dropped silently.
      if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
         onClickBody(activity, view, proceedingJoinPoint);
      }
   }

   private static final void onClickBody(AddFriendByQRActivity activity, View view, JoinPoint joinPoint)
   {
      // Manual mode shows the IMEI field and stops the scan line; scan mode hides the field and
      // restarts the animation. Each mode also swaps the frame image, and the next-step action
      // submits the trimmed field text.
      switch (view.getId()) {
         case R.id.radioImei:
            activity.imeiEdit.setVisibility(View.VISIBLE);
            activity.scanLineView.setVisibility(View.GONE);
            activity.scanLineView.clearAnimation();
            activity.scanFrameView.setImageResource(R.drawable.bg_imei);
            break;
         case R.id.radioScan:
            activity.imeiEdit.setVisibility(View.GONE);
            activity.scanLineView.setVisibility(View.VISIBLE);
            activity.startScanLineAnimation();
            activity.scanFrameView.setImageResource(R.drawable.bg_code);
            break;
         case R.id.rightActionTv:
            activity.validateAndSubmitImei(activity.imeiEdit.getText().toString().trim());
            break;
         default:
            break;
      }
   }

   @Override protected void onPause()
   {
      super.onPause();
      if(qrCodeReaderView != null){
         // The preview stops while the screen is hidden and restarts in onResume.
         qrCodeReaderView.getCameraManager().stopPreview();
      }
   }


   @Override protected void onResume()
   {
      super.onResume();
      lastScanResult = "";
      // prepareBeepPlayer returns at once if a player exists, so repeated resumes keep a single
      // player.
      prepareBeepPlayer();
      if(qrCodeReaderView != null){
         qrCodeReaderView.getCameraManager().startPreview();
      }
   }

   /**
    * 校验并提交IMEI
    */
   private void validateAndSubmitImei(final String imeiContent) {
      //检验IMEI格式
      if(!Verification.verifyIMEI(imeiContent))
      {
         // A string that fails Verification.verifyIMEI gets the size-error toast.
         ToastUtils2.showLongToastRes(R.string.imei_size_error);
      }
      else
      {
         // The last digit must equal the check digit computed from the others. For
         // "490154203237518" the first 14 digits yield 8, which matches, so it is uploaded;
         // "490154203237510" gets the format-error toast instead.
         if(!imeiContent.equals(appendImeiCheckDigit(imeiContent.substring(0,imeiContent.length() - 1))))
         {
            ToastUtils2.showLongToastRes(R.string.imei_format_error);
         }
         else
         {
            uploadImei(imeiContent);
         }
      }
   }

   /**
    * 添加IMEI的检验位
    * @param content 前14位的IMEI
    * @return IMEI完整的15位
    */
   private String appendImeiCheckDigit(final String content) {
      // evenSum sums the digits at even positions. Each digit at an odd position is doubled, and 9
      // is subtracted from results of 10 or more before adding to oddSum. "49015420323751":
      // evenSum=22, oddSum=30, 52%10=2, check digit 10-2=8.
      int evenSum = 0;
      int oddSum = 0;
      char[] chars = content.toCharArray();
      // Each pass reads two characters (i and ++i), so content must have an even length; 14 digits
      // give seven passes.
      for (int i = 0; i < chars.length; i++) {
         evenSum += Integer.parseInt(String.valueOf(chars[i]));
         int temp = Integer.parseInt(String.valueOf(chars[++i])) * 2;
         if (temp >= 10) {
            oddSum += temp - 9;
         } else {
            oddSum += temp;
         }
      }
      int checkDigit = (evenSum + oddSum) % 10;
      // A sum ending in 0 gives check digit 0, not 10.
      if (checkDigit != 0){
         checkDigit = 10 - checkDigit;
      }
      return content + checkDigit;
   }

   private void initView(){
      imeiEdit = (EditText) findViewById(R.id.imeiET);

      //初始化ToolBar
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      titleView = (TextView) toolbar.findViewById(R.id.title);
      titleView.setText(getString(R.string.title_scan_friend));
      backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
      backButton.setVisibility(View.VISIBLE);
      //重写返回键
      backButton.setOnClickListener(new ScanQRClickListener(this));
      // The toolbar's right action is the next-step button and shares onClick with the radio
      // buttons.
      rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
      rightActionView.setVisibility(View.VISIBLE);
      rightActionView.setText(getString(R.string.next_step));
      rightActionView.setOnClickListener(this);


      qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrCodeReaderView);
      scanLineView = (ImageView) findViewById(R.id.scanLine);
      scanFrameView = (ImageView) findViewById(R.id.scanFrameImageView);
      // This activity receives the reader's decoded-code and not-found callbacks.
      qrCodeReaderView.setOnQRCodeReadListener(this);

      qrCodeReaderView.setVisibility(View.GONE);

      scanRadio = (RadioButton) findViewById(R.id.radioScan);
      imeiRadio = (RadioButton) findViewById(R.id.radioImei);

      scanRadio.setOnClickListener(this);
      imeiRadio.setOnClickListener(this);

   }

   /**
    * POSTs userId (as a string), childId, IMEI and SessionKey to IMEIAddFriend, and needs a login
    * response and a current child. The loading dialog goes up before queueing, and
    * QRAddFriendResponseHandler or QRAddFriendErrorListener handles the reply.
    */
   private void uploadImei(final String imeiContent){
      JSONObject params = new JSONObject();
      try {
         params.put("userId",""+ DataManager.getInstance().getLoginResponse().getUserId());
         params.put("childId",DataManager.getInstance().getCurrentChildInfo().getChildId());
         params.put("IMEI",imeiContent);
         params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST
            , ApiConfig.SERVICE_URL + "/Service/FriendsService"
            + ".asmx/IMEIAddFriend",
            params, new QRAddFriendResponseHandler(this),
            new QRAddFriendErrorListener(this)
      );
      showLoadingDialog();
      VolleyManager.getInstance(this).addToRequestQueue(postRequest);
   }

   @Override public void onQRCodeRead(String text, PointF[] points)
   {
      Logger.debug(TAG,"scan result:" + text);
      // Empty text or text shorter than 15 characters is ignored.
      if(!TextUtils.isEmpty(text) && text.length() >= 15)
      {
         // The IMEI is the last 15 characters, so any prefix in the code is dropped:
         // "IMEI:490154203237518" gives "490154203237518".
         final String imei = text.substring(text.length() - 15);
         //连续两次扫描得到同一个Imei，不作反应
         if(lastScanResult.equalsIgnoreCase(imei)) return;
         //播放提示音，并震动
         playBeepAndVibrate();
         //记录上一次的扫描记录
         lastScanResult = imei;
         //校验提交IMEI
         validateAndSubmitImei(imei);
      }

   }

   @Override public void onQRCodeNotFound()
   {
      // Frames without a code, and a missing camera, are only logged.
      Logger.debug(TAG,"QRCodeNotFoundOnCamImage");
   }

   @Override public void onCameraNotFound()
   {
      Logger.debug(TAG,"cameraNotFound");

   }
}
