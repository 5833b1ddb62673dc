/*
 * Splash screen that sets the server address, may fetch an ad start image, and holds the steps
 * that hand off to the dispatch or login screen. On the first launch it shows a guide fragment; on
 * later launches it runs a 3-second countdown label and posts SplashTimeoutTask on mHandler. A
 * launch from a push notification skips the ad, guide and countdown and sends MSG_NAVIGATE at
 * once, and returning from an opened ad sends it too. goToDispatch copies the push extras onto the
 * dispatch intent, choosing which ones by the push type.
 */
package cn.ixneto.appring.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.entity.SplashAdBean;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.preferences.TrackingDataStore;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.fragment.splash.SplashFragment;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Key of the boolean extra that goToLogin always sets to true on the login intent.
     */
    public static final String EXTRA_LOGIN_EXCEPTION_FLAG = "ExtraLoginExceptionFlag";
    /**
     * Sent to mHandler straight away for push launches and again from onActivityResult after the
     * ad page returns.
     */
    static final int MSG_NAVIGATE = 100;

    /**
     * Package-visible, along with logoLayout, so SplashAdCallback can attach the ad click
     * listeners.
     */
    ImageView logoImage;
    RelativeLayout logoLayout;
    /**
     * 计时器
     */
    private CountDownTimer countDownTimer;
    /**
     * 进入按钮
     */
    private TextView enterText;

    /**
     * Reset to true on each onResume and then cleared for push launches and after an ad return;
     * SplashAdClickListener also clears it before opening an ad.
     */
    boolean navigateOnResume = true;
    /**
     * Set only in onActivityResult for the ad request; once set, every later onResume leaves
     * navigateOnResume false.
     */
    private boolean returnedFromAd = false;

    /**
     * 跳过按钮
     */
    private View skipView;

    /**
     * 计时时间
     */
    private TextView countDownText;

    /**
     * Request code SplashAdClickListener starts the ad page with; onActivityResult matches on it.
     */
    final int REQUEST_CODE_AD = 101;

    /**
     * Handler bound to this activity; MSG_NAVIGATE and the delayed timeout task both go through
     * it.
     */
    Handler mHandler = new SplashHandler(this);

    /**
     * 请求广告是否显示
     */
    private void requestAdStatus() {
        // Both checks read stored session preferences, so the request depends only on what was
        // saved at the last login.
        boolean autoLogin = SessionPrefs.isAutoLogin();
        LoginResponse loginResponse = SessionPrefs.getLoginResponse();
        // No request unless auto-login is on and a positive user id is stored; a user id of 0 or
        // below returns here.
        if (!autoLogin || loginResponse.getUserId() <= 0) {
            return;
        }

        // A JSONException is only printed, so the request still goes out with whatever fields were
        // put before it.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", loginResponse.getUserId());
            params.put("SessionKey", loginResponse.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both SplashAdCallback and SplashErrorListener call dismissProgress when the request
        // ends.
        showLoadingDialog();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.serverUrl + "/Service/Advertisement.asmx/GetLastAdvertisementStatus", params,
                new SplashAdCallback(this, SplashAdBean.class), new SplashErrorListener(this));
        // Volley delivers the reply or error back on the main thread, so the callbacks may touch
        // views directly.
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * 根据读取的版本号，配置服务器地址
     */
    private void configureServer() {
        // 配置服务器地址
        int version = ApiConfig.getServerVersion();
        // Versions 2 and 1 select their own servers; every other stored value, such as 0 or 3,
        // uses the default server.
        if (version == 2) {
            ApiConfig.useVersion2Server();
        } else if (version == 1) {
            ApiConfig.useVersion1Server();
        } else {
            ApiConfig.useDefaultServer();
        }
    }

    /**
     * 导航到登录界面
     */
    final void goToLogin() {
        // finish() after startActivity takes the splash out of the back stack, so Back from the
        // login screen does not return here.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_LOGIN_EXCEPTION_FLAG, true);
        startActivity(intent);
        finish();
    }

    final void goToDispatch() {
        // Same pattern as goToLogin: a new-task intent, then finish() so the splash leaves the
        // back stack.
        Intent intent = new Intent(this, DispatchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push flag, type and child id are always forwarded, with false, 0 and 0 as defaults
        // when the launch intent lacks them.
        intent.putExtra("from_push", getIntent().getBooleanExtra("from_push", false));
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        intent.putExtra("childid", getIntent().getIntExtra("childid", 0));
        int type = getIntent().getIntExtra("type", 0);
        // The type picks which further payload is copied; for example type 16 copies URL_TO_OPEN,
        // forces NEED_SHARE to true and adds HASE_ID only when it is non-empty. Any other type
        // copies nothing more.
        switch (type) {
            case 15: {
                // Types 15 and 14 each copy one JSON string under the extras key of their notify
                // screen, even when that string is null.
                String jsonString = getIntent().getStringExtra(MagicNotifyActivity.Companion.getExtrasKey());
                intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), jsonString);
                break;
            }
            case 14: {
                String weatherData = getIntent().getStringExtra(WeatherNotifyActivity.Companion.getExtrasKey());
                intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), weatherData);
                break;
            }
            case 16: {
                String url = getIntent().getStringExtra("URL_TO_OPEN");
                intent.putExtra("URL_TO_OPEN",url);
                intent.putExtra("NEED_SHARE",true);
                String id = getIntent().getStringExtra("HASE_ID");
                if(!StringUtils2.isEmpty(id)){
                    intent.putExtra("HASE_ID",id);
                }

                break;
            }
            case 25:{
                // Type 25 copies the child id again under the key childId, only when it is
                // non-zero, and the extra string only when non-empty.
                int childid = getIntent().getIntExtra("childid", 0);
                String name = getIntent().getStringExtra("extra");
                if (childid != 0){
                    intent.putExtra("childId", childid);}
                if(!StringUtils2.isEmpty(name)){
                    intent.putExtra("extra",name);
                }
                break;}
            default:
                break;
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the ad request, whatever its resultCode, triggers navigation;
        // returnedFromAd makes the following onResume leave navigateOnResume false.
        if (requestCode == REQUEST_CODE_AD) {
            mHandler.sendEmptyMessage(MSG_NAVIGATE);
            returnedFromAd = true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
        // 去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive flags hide the navigation bar and let content extend under the system bars for
        // a full-bleed splash.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // requestWindowFeature has to come before setContentView, which is why the window setup
        // runs ahead of super.onCreate and the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 配置服务器地址
        configureServer();

        // 绑定组件
        enterText = (TextView) findViewById(R.id.enterTv);
        skipView = findViewById(R.id.start_skip);

        logoImage = (ImageView) findViewById(R.id.logoImageView);
        enterText.setOnClickListener(new SplashSkipListener(this));

        logoLayout = (RelativeLayout) findViewById(R.id.lyt_logo);
        // 设置图片比例
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lps = logoImage.getLayoutParams();
        lps.width = screenWidth;
        // Integer arithmetic: a 1080 px width gives 1620 px, and an odd 1081 px width gives 3243 /
        // 2 = 1621 px.
        lps.height = screenWidth * 3 / 2;//高为宽的1.5倍
        logoImage.setLayoutParams(lps);

        // 跳过按钮
        skipView.setOnClickListener(new SplashRetryListener(this));

        countDownText = (TextView) findViewById(R.id.start_skip_count_down);
        // Starts the label at 3, matching the 3000 ms countdown started below.
        countDownText.setText(getString(R.string.count_down, 3));

        // Push launches navigate at once and return before the ad request, the guide and the
        // countdown.
        if (getIntent().getBooleanExtra("from_push", false)) {
            navigateOnResume = false;
            mHandler.sendEmptyMessage(MSG_NAVIGATE);
            return;
        }

        // 请求广告展示
        requestAdStatus();


        // The flag is saved before the fragment is added, so the guide shows on one launch only,
        // even if that launch is cut short.
        if (!SessionPrefs.isGuideShown()) {
            SessionPrefs.setGuideShown(true);
            View container = findViewById(R.id.container);
            container.setBackgroundColor(AppResources.getColor(R.color.guide_bg));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.guideContainer, new SplashFragment());
            fragmentTransaction.commit();
        } else {
            // On later launches the enter button is hidden; the countdown only updates the label,
            // while the task posted 3000 ms later does the timeout.
            enterText.setVisibility(View.GONE);

            // 3000 ms in 1000 ms steps; a tick with 2999 ms left shows 2 because 2999 / 1000 = 2
            // in long division, and onFinish shows 0.
            countDownTimer = new CountDownTimerImpl(3000L, 1000);
            countDownTimer.start();

            mHandler.postDelayed(new SplashTimeoutTask(this), 3000L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A splash that is not the root of its task closes at once instead of running its flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        TrackingDataStore.getInstance().onUpdate();
        // 配置服务器地址
        configureServer();

        // Stays true only for a normal launch that has not come back from the ad page.
        navigateOnResume = true;
        // 从推送点击进入
        if (getIntent().getBooleanExtra("from_push", false)) {
            navigateOnResume = false;
            return;
        }

        if (returnedFromAd) {
            navigateOnResume = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The timer exists only on non-first, non-push launches, hence the null check; cancelling
        // stops ticks writing to a destroyed activity's label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * No dialog is shown; turning auto-login off makes later requestAdStatus calls return before
     * building a request.
     */
    @Override
    public void showSessionExceptionDialog() {
        // 设置不自动登录
        SessionPrefs.setAutoLogin(false);
    }

    /**
     * 加载启动图
     */
    final void loadStartImage(String url) {
        // 读取启动图
        if (StringUtils2.isEmpty(url)) {
            // An empty URL leaves the current image as it is.
            return;
        }

        ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();
        // The start-page drawable is used both while loading and on error, so a failed load still
        // shows the default image.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(logoImage, R.drawable.startpage, R.drawable.startpage);
        imageLoader.get(url, imageListener);
    }

    /**
     * Inner class so it can reach countDownText; it only updates the label and never navigates.
     */
    class CountDownTimerImpl extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownText.setText(getString(R.string.count_down, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            countDownText.setText(getString(R.string.count_down, 0));
        }
    }
}
