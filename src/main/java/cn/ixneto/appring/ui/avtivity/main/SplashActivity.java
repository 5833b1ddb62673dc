/*
 * Splash screen that decides where the app goes next: to the dispatch screen when stored login
 * data is valid, otherwise to the login screen. On first launch it shows a guide fragment and an
 * enter button, and does not jump automatically. On later launches it runs a 3-second countdown,
 * may load a clickable ad image for logged-in users, and posts a delayed jump from onResume. Every
 * route ends in MSG_GO_NEXT on the handler, or in goToLogin directly. The shared autoJumpEnabled
 * and adShown flags let skip, enter, ad taps and push launches cancel the automatic jump.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.AccountPrefs;
import cn.ixneto.appring.data.AppDataCenter;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.entity.SplashAdBean;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.avtivity.login.LoginActivity;
import cn.ixneto.appring.ui.fragment.splash.SplashFragment;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Boolean extra that goToLogin always sets to true on the intent it sends to LoginActivity.
     */
    public static final String EXTRA_LOGIN_EXCEPTION_FLAG = "ExtraLoginExceptionFlag";

    /**
     * The one message the handler acts on; sending it makes the routing decision described in
     * handleMessage.
     */
    private static final int MSG_GO_NEXT = 100;

    /**
     * Shared between the click listeners, onResume and the delayed runnable. Any user action or
     * push launch sets it false so the pending timed jump does nothing when it fires.
     */
    private boolean autoJumpEnabled = true;
    /**
     * Set once the ad web page returns. From then on onResume does not post another automatic
     * jump, because onActivityResult has already sent MSG_GO_NEXT.
     */
    private boolean adShown = false;
    /**
     * Request code passed to startActivityForResult for the ad page, and matched again in
     * onActivityResult.
     */
    private final int REQUEST_CODE_AD = 0x65;

    private TextView enterButton;
    private ImageView logoView;
    private RelativeLayout logoLayout;
    private CountDownTimer countDownTimer;
    private TextView countDownText;
    private View skipView;
    /**
     * Kept in a field so a later onResume can remove the runnable posted earlier before posting a
     * new one.
     */
    private Runnable autoJumpRunnable;
    /**
     * Created on the main thread, so messages and posted runnables run on the UI thread and can
     * start activities and finish this one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_NEXT: {
                    // A logged-in flag alone is not enough: the stored response must also hold a
                    // positive user id, or the user is sent to log in.
                    boolean logined = AccountPrefs.isLoggedIn();
                    LoginResponse response = AccountPrefs.getLoginResponse();
                    if (logined && response.getUserId() > 0) {
                        DataManager.getInstance().setLoginResponse(response, true);
                        performLogout();
                    } else {
                        goToLogin();
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
        // Window features must be requested before content is added, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//set to no title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//set to full screen
        //沉浸式：隐藏导航栏，布局延伸至全屏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//导航栏透明
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setupServerConfig();
        enterButton = (TextView) findViewById(R.id.enterTv);
        skipView = findViewById(R.id.start_skip);
        logoView = (ImageView) findViewById(R.id.logoImageView);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pending automatic jump, because the user has chosen to go to login
                // directly.
                autoJumpEnabled = false;
                goToLogin();
            }
        });
        logoLayout = (RelativeLayout) findViewById(R.id.lyt_logo);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = logoView.getLayoutParams();
        params.width = screenWidth;
        // Gives the logo image a 2:3 aspect ratio over the full screen width, e.g. a
        // 1080-pixel-wide screen gives a 1080 x 1620 image.
        params.height = screenWidth * 3 / 2;
        logoView.setLayoutParams(params);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoJumpEnabled = false;
                // Routes the same way as the automatic jump, but at once.
                handler.sendEmptyMessage(MSG_GO_NEXT);

            }
        });
        countDownText = (TextView) findViewById(R.id.start_skip_count_down);
        // Shows the starting value before the timer's first tick.
        countDownText.setText(getString(R.string.count_down,3));

        // A launch from a notification skips the ad request and routes at once, carrying the push
        // extras on through performLogout.
        if (getIntent().getBooleanExtra("from_push", false)) {
            autoJumpEnabled = false;
            handler.sendEmptyMessage(MSG_GO_NEXT);
        } else {
            loadAdvertisement();
        }
    }

    /**
     * An empty URL leaves the layout's default image in place. Otherwise the startpage drawable is
     * shown while loading and also if loading fails.
     */
    private void loadSplashImage(String url) {
        if(!StringUtils2.isEmpty(url)) {
            ImageLoader imageLoader = RequestManager.getInstance().getImageLoader();
            imageLoader.get(url, ImageLoader.getImageListener(logoView, R.drawable.startpage, R.drawable.startpage));
        }
    }

    private void setupServerConfig() {
        // Environment 2 selects production and 1 selects test; any other value uses the default
        // server. This runs in onCreate and again on each onResume.
        if (ServerConfig.getEnvironment() == 2) {
            ServerConfig.useProductionServer();
        } else if (ServerConfig.getEnvironment() == 1) {
            ServerConfig.useTestServer();
        } else {
            ServerConfig.useDefaultServer();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guide flag is saved as soon as the guide is shown, so only the first launch shows
        // it, even if the user leaves early.
        if (!AccountPrefs.isGuideShown()) {
            AccountPrefs.setGuideShown(true);
            findViewById(R.id.container).setBackgroundColor(ResourceUtils.getColor(R.color.guide_bg));
            // show the guide fragment
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.guideContainer, new SplashFragment());
            ft.commit();
        } else {
            // onResume reads this visibility: a visible enter button means the guide is up, so no
            // automatic jump is posted.
            enterButton.setVisibility(View.GONE);
            // Counts 3 seconds in 1-second ticks, matching the 3000 ms delay that onResume uses
            // for the jump.
            countDownTimer = new SkipCountDownTimer(3000L,1000L);
            countDownTimer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is null on a guide launch. onStart creates a new one when the activity is
        // shown again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this splash is opened on top of an existing task instead of starting it, it closes
        // without routing.
        if (!isTaskRoot()) {
            finish();
        } else {
            // Reloads app data and reapplies the server environment on every resume, not only at
            // creation.
            AppDataCenter.getInstance().reload();
            setupServerConfig();

            // Re-armed on every resume; the cases below turn it off again for push launches,
            // while the guide is shown and after the ad has been shown.
            autoJumpEnabled = true;

            if (getIntent().getBooleanExtra("from_push", false)) {
                autoJumpEnabled = false;
            } else {
                // onActivityResult runs before onResume, so adShown is already true when returning
                // from the ad page.
                if (adShown || enterButton.getVisibility() == View.VISIBLE) {
                    autoJumpEnabled = false;
                } else {
                    handler.removeCallbacks(autoJumpRunnable);
                    autoJumpRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Read when the runnable fires, not when it is posted, so a tap on
                            // skip, enter or the ad within the 3 seconds cancels this jump.
                            // A runnable posted by an earlier resume is removed before a new
                            // one is posted.
                            if (autoJumpEnabled) {
                                handler.sendEmptyMessage(MSG_GO_NEXT);
                            }
                        }
                    };
                    // Routing happens 3 seconds after resume unless autoJumpEnabled has been
                    // cleared by then.
                    handler.postDelayed(autoJumpRunnable, 3000L);

                }
            }
        }
    }

    /**
     * Despite its name, it starts DispatchActivity and copies over the push flag, type, child id
     * and any type-specific payload, then finishes the splash.
     */
    private void performLogout() {
        Intent notifier = new Intent(this, DispatchActivity.class);
        notifier.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifier.putExtra("from_push", getIntent().getBooleanExtra("from_push", false));
        int push_type = getIntent().getIntExtra("type", 0);
        int childId = getIntent().getIntExtra("childid", 0);
        notifier.putExtra("type", push_type);
        notifier.putExtra("childid", childId);
        // Only push types 14, 15, 16 and 25 add extra payload; any other type forwards just the
        // common extras.
        switch (push_type) {
            // type = 14 天气预报通知
            // 15 魔法学校通知
            case 14:
                String weatherkey = getIntent().getStringExtra(WeatherNotifyActivity.WeatherExtraKeys.getKey());
                notifier.putExtra(WeatherNotifyActivity.WeatherExtraKeys.getKey(), weatherkey);
                break;
            case 15:
                String magicData = getIntent().getStringExtra(MagicNotifyActivity.MagicExtraKeys.getKey());
                notifier.putExtra(MagicNotifyActivity.MagicExtraKeys.getKey(), magicData);
                break;
            case 16:
            {
                notifier.putExtra("URL_TO_OPEN", getIntent().getStringExtra("URL_TO_OPEN"));
                notifier.putExtra("NEED_SHARE", true);
                String hase_id = getIntent().getStringExtra("Id");
                // The id is forwarded under a different key, and only when it is non-empty.
                if (!StringUtils2.isEmpty(hase_id)) {
                    notifier.putExtra("HASE_ID", hase_id);
                }
                break;
            }
            case 25:
            {
                int childIdExtra = getIntent().getIntExtra("childid", 0);
                String extra = getIntent().getStringExtra("extra");
                // Also forwarded under the key childId, but only when non-zero, in addition to the
                // childid extra already set above.
                if (childIdExtra != 0) {
                    notifier.putExtra("childId", childIdExtra);
                }
                if (!StringUtils2.isEmpty(extra)) {
                    notifier.putExtra("extra" , extra);
                }
                break;
            }
            default:
                break;
        }

        startActivity(notifier);
        finish();
    }

    /**
     * Finishing here means Back from the login screen does not return to the splash.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_LOGIN_EXCEPTION_FLAG, true);
        startActivity(intent);
        finish();
    }

    /**
     * Only clears the stored logged-in flag; the saved login response is left untouched.
     */
    @Override
    public void clearLoginState() {
        AccountPrefs.setLoggedIn(false);
    }

    /**
     * Requests the latest ad only for a logged-in user with a positive id; others keep the default
     * image and the normal countdown.
     */
    private void loadAdvertisement() {
        boolean logined = AccountPrefs.isLoggedIn();
        LoginResponse response = AccountPrefs.getLoginResponse();
        if (logined && response.getUserId() > 0) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("userId", response.getUserId());
                jsonBody.put("SessionKey", response.getSessionKey());
            } catch (JSONException e) {
                // A failed put is only logged, and the request is still sent with whatever the
                // body holds.
                e.printStackTrace();
            }
            showLoadingDialog();
            final JsonObjectRequest jsonBeanRequest = new JsonObjectRequest(Request.Method.POST,
                    ServerConfig.BASE_URL + "/Service/Advertisement.asmx/GetLastAdvertisementStatus",
                    jsonBody, new BeanResponseListener<SplashAdBean>(SplashAdBean.class) {
                @Override
                protected void onSuccess(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, final SplashAdBean bean, List<SplashAdBean> beans) {
                    dismissLoadingDialog();
                    // A business error only shows a toast; the timed jump still routes the user
                    // on.
                    if (error != null) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        loadSplashImage(bean.getImageUrl());
                        // The image is made clickable only when the ad has a target URL. Both the
                        // image and its surrounding layout open the same page.
                        if (!StringUtils2.isEmpty(bean.getAdUrl())) {
                            logoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                                    intent.putExtra("TITLE", bean.getTitle());
                                    intent.putExtra("URL_TO_OPEN", bean.getAdUrl());
                                    intent.putExtra("NEED_SHARE", true);

                                    // Cancels the timed jump while the ad is open; routing resumes
                                    // from onActivityResult when the page returns.
                                    autoJumpEnabled = false;
                                    startActivityForResult(intent, REQUEST_CODE_AD);
                                }
                            });
                            logoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                                    intent.putExtra("TITLE", bean.getTitle());
                                    intent.putExtra("URL_TO_OPEN", bean.getAdUrl());
                                    intent.putExtra("NEED_SHARE", true);

                                    autoJumpEnabled = false;
                                    startActivityForResult(intent, REQUEST_CODE_AD);
                                }
                            });
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure is shown as a toast only; the countdown and timed jump go
                    // on as usual.
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.network_exception);
                }
            });
            RequestManager.getInstance(this).addRequest(jsonBeanRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AD:
                // Routes on return from the ad page whatever its result code, so an ad tap always
                // ends in a route.
                handler.sendEmptyMessage(MSG_GO_NEXT);
                adShown = true;
                break;
        }
    }

    /**
     * Updates only the countdown label; the actual jump is driven by the runnable posted in
     * onResume.
     */
    class SkipCountDownTimer extends CountDownTimer {
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            countDownText.setText(getString(R.string.count_down, 0));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, e.g. 2400 ms left shows 2.
            countDownText.setText(getString(R.string.count_down, millisUntilFinished / 1000));
        }
    }
}
