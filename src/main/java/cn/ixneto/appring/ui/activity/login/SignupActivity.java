/*
 * Sign-up screen that collects phone, password and verify code, checks them locally and sends an
 * account-creation request through Volley. The leading digits of the phone field pick the server.
 * A 98765 or 54321 prefix selects the India or oversea server and is stripped from the number;
 * anything else uses the default server. applyPrefixConfig runs right before each request it
 * guards, so ApiConfig.serverUrl matches the typed prefix. Clicks on sign up, get code and back
 * pass a debounce before dispatchClick acts. Getting a code sets countdownSeconds to 60 and starts
 * a one-second Timer alongside the request, and onDestroy cancels that Timer.
 */
package cn.ixneto.appring.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.callback.ClickStyleCallback;
import cn.ixneto.appring.guardian.ActionSpan;
import cn.ixneto.appring.guardian.LinkSpanHelper;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.utils.AesUtils;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Timer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    /**
     * Descriptor of the onClick method, built once by ajc$preClinit and reused by every onClick to
     * create its join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    static final String TAG;

    static {
        // Runs first in the static initializer, so onClickStaticPart exists before any click can
        // arrive.
        ajc$preClinit();
        TAG = SignupActivity.class.getSimpleName();
    }

    private Toolbar toolbar;

    private ImageView backIcon;
    private EditText phoneEdit;
    /**
     * Package-visible so SignupPasswordVisibilityListener can switch its transformation method.
     */
    EditText passwordEdit;
    private EditText verifyEdit;
    private CheckBox termsCheckBox;
    private CheckBox passwordCheckBox;
    private Button signUpButton;
    Button obtainVerifyButton;
    private TextView termsTextView;

    /**
     * Countdown state for the get-code button. startCountdown sets the seconds to 60 and creates
     * this Timer, and onDestroy cancels it and clears the reference.
     */
    Timer countdownTimer;
    int countdownSeconds;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being displayed for this screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Must run before the two listener calls below, since initView assigns the button fields
        // they use.
        initView();

        signUpButton.setOnClickListener(this);
        obtainVerifyButton.setOnClickListener(this);
    }

    private void initView() {

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout)findViewById(R.id.collapsingToolbar);
        // The layout may have no collapsing toolbar, in which case title and colour styling are
        // skipped.
        if(collapsingToolbar != null){
            collapsingToolbar.setTitle(getString(R.string.title_activity_signup));
            collapsingToolbar.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark));
            collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back icon sits inside the toolbar, so it is looked up from the toolbar view.
        backIcon = (ImageView)toolbar.findViewById(R.id.ic_back);

        setSupportActionBar(toolbar);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.phoneNumET);
        passwordEdit = (EditText) findViewById(R.id.passwdET);
        verifyEdit = (EditText) findViewById(R.id.verifyET);
        termsCheckBox = (CheckBox) findViewById(R.id.checkBox);
        passwordCheckBox = (CheckBox) findViewById(R.id.passwordCheckbox);
        signUpButton = (Button) findViewById(R.id.signUpButton);
        obtainVerifyButton = (Button) findViewById(R.id.obtainVerifyBtn);
        termsTextView = (TextView) findViewById(R.id.termsTv);

        String ixneto_terms = AppResources.getString(R.string.ixneto_terms);
        // The terms name is formatted into the agreement tip. The same string is then given to
        // LinkSpanHelper with an ActionSpan that uses termsSpanListener for styling and clicks.
        String agree_rules = AppResources.getFormattedString(R.string.read_rule_tip, ixneto_terms);
        termsTextView.setText(agree_rules);
        LinkSpanHelper.applyClickableSpan(termsTextView, ixneto_terms, new ActionSpan(termsSpanListener));

        passwordCheckBox.setOnCheckedChangeListener(new SignupPasswordVisibilityListener(this));
    }

    /**
     * Server types returned by getPrefixType. 0 means no recognised prefix and selects the default
     * server.
     */
    private static final int TYPE_OVERSEA = 1;
    private static final int TYPE_INDIA = 2;

    /**
     * Reads the trimmed phone field on every call, so the type follows whatever is typed at that
     * moment. Example: "987651234567890" starts with 98765 and yields TYPE_INDIA.
     */
    private int getPrefixType() {
        String mobileNumPrefixWithOrg = phoneEdit.getText().toString().trim();
        if (mobileNumPrefixWithOrg.startsWith("98765")) {
            return TYPE_INDIA;
        } else if (mobileNumPrefixWithOrg.startsWith("54321")) {
            return TYPE_OVERSEA;
        }
        return 0;
    }

    private void applyPrefixConfig() {
        int type = getPrefixType();
        switch (type) {
            case TYPE_INDIA:
                ApiConfig.useIndiaServer();
                break;
            case TYPE_OVERSEA:
                ApiConfig.useOverseaServer();
                break;
            default:
                ApiConfig.useDefaultServer();
                break;
        }
        // The numeric type is recorded as well, including 0 when the default server is used.
        ApiConfig.setServerType(type);
    }

    /**
     * 取得手机号
     */
    private String extractPhone() {
        // Both recognised prefixes are five characters, so substring(5) strips them. Example:
        // "543211234567890" becomes "1234567890", while a number without a prefix comes back
        // unchanged. Typing only the prefix yields an empty string, which validatePhone rejects.
        String mobileNumPrefixWithOrg = phoneEdit.getText().toString().trim();
        int type = getPrefixType();
        switch (type) {
            case TYPE_OVERSEA:
                return mobileNumPrefixWithOrg.substring(5);
            case TYPE_INDIA:
                return mobileNumPrefixWithOrg.substring(5);
            default:
                return mobileNumPrefixWithOrg;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: phone, empty
     * password, password rule, spaces, empty verify code, terms box. Only after all pass is the
     * server chosen and the request queued.
     */
    private void submitSignup() {
        final String phone = extractPhone();
        String passwdStr = passwordEdit.getText().toString().trim();
        final String verifyCode = verifyEdit.getText().toString().trim();

        if (!validatePhone(phone)) {
            return;
        } else if (TextUtils.isEmpty(passwdStr)) {
            ToastUtils2.showShortToast("请输入密码");
            return;
        } else if (!Verification.verifyPwd(passwdStr)) {
            // check password string
            ToastUtils2.showShortToastRes(R.string.wrong_pass_hint);
            return;
        } else if (Verification.verifyIsExistSpace(passwordEdit.getText()
                .toString())) {
            // It is error if include Space(" ").
            ToastUtils2.showShortToastRes(R.string.wrong_pass_hint);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils2.showShortToast("请输入验证码");
            return;
        }

        if (!termsCheckBox.isChecked()) {
            ToastUtils2.showLongToast("请勾选协议");
            return;
        }

        // Applied only after validation, so a rejected attempt leaves ApiConfig as it was. It has
        // to precede the URL built below.
        applyPrefixConfig();

        // end check
        final JSONObject jObject = new JSONObject();
        try {
            // The password is encrypted with AesUtils before going into the body. The phone is
            // sent with any prefix removed, and email is sent as an empty string.
            jObject.put("pwd", AesUtils.encrypt("AES_KEY_16_CHARS", passwdStr));
            jObject.put("phone", phone);
            jObject.put("email", "");
            jObject.put("verifyCode", verifyCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        showLoadingDialog();

        // SecureRequestParams takes the fields as its extra, and buildParams produces the JSON
        // body posted below.
        SecureRequestParams loginRequestParams = new SecureRequestParams(this);
        loginRequestParams.setExtra(jObject);

        JSONObject jsonRequest = loginRequestParams.buildParams();

        // The stripped phone and the unencrypted password go to SignupLoginListener together with
        // the params object that built the body.
        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST,
            ApiConfig.serverUrl +
                "/Service/V2/AccountService.asmx/CreateAccountV3",
                jsonRequest, new SignupLoginListener(this, LoginResponse.class, loginRequestParams, phone, passwdStr), new SignupNetworkErrorListener(this));

        VolleyManager.getInstance(this).addToRequestQueue(loginRequest);
    }

    /**
     * Returns without starting a Timer or a request if the phone fails validation.
     */
    private void startCountdown() {
        String phone = extractPhone();
        if (!validatePhone(phone)) {
            return;
        }

        final CountdownTimerTask task = new CountdownTimerTask(this);
        countdownSeconds = 60;
        // With a delay of 0, the first tick runs at once on the Timer's own background thread.
        countdownTimer = new Timer();
        // schedule the task to repeat every 1000ms
        countdownTimer.schedule(task, 0, 1000);

        // do request
        requestVerifyCode(phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_EXIT_CODE from a child screen is passed up and this screen closes as well, so
        // the exit travels back to whoever started sign-up.
        if (resultCode == LoginActivity.RESULT_EXIT_CODE) {
            setResult(LoginActivity.RESULT_EXIT_CODE);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer thread so no further ticks run after the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SignupActivity.java", SignupActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.login.SignupActivity",
                        "android.view.View", "v", "", "void"), 155);
    }

    @Override
    public void onClick(View v) {
        // Each click builds a join point with this activity as target and the clicked view as its
        // argument, and debounceClick then decides whether dispatchClick runs.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        debounceClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Ignores a click on a view that was clicked less than 300 ms before.
    private static final void debounceClick(SignupActivity signupActivity, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Only the first View argument counts; if none is found, the click is dropped.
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
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            dispatchClick(signupActivity, v, proceedingJoinPoint);
        }
    }

    private static final void dispatchClick(SignupActivity signupActivity, View v, JoinPoint joinPoint) {
        // Ids other than these three reach default and do nothing.
        switch (v.getId()) {
            case R.id.signUpButton: {
                signupActivity.submitSignup();
                break;
            }
            case R.id.obtainVerifyBtn: {
                signupActivity.startCountdown();
                break;
            }
            // The toolbar back icon closes this screen without setting a result.
            case R.id.ic_back: {
                signupActivity.finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the phone goes into the body. The server is chosen again here because this path is
     * reached from startCountdown, not submitSignup.
     */
    private void requestVerifyCode(String phone) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("phone", phone);
        } catch (JSONException im) {
            im.printStackTrace();
        }

        applyPrefixConfig();

        SecureRequestParams codeRequestParams = new SecureRequestParams(this);
        codeRequestParams.setExtra(jsonRequest);
        final JSONObject data = codeRequestParams.buildParams();

        JsonObjectRequest vcodeRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.serverUrl +
                        "/Service/VerifyCodeService.asmx/GetVerifyCodeV2",
                data, new SignupCallback(this, codeRequestParams), new SignupErrorListener2(this));
        // By now startCountdown has already scheduled the Timer, so the countdown runs even while
        // this request is pending.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(vcodeRequest);
    }

    /**
     * Needs a login response already stored in DataManager, since its session key is read without
     * a check. A JSONException returns before any dialog or request. No applyPrefixConfig call is
     * made here, so the server is whatever the last call selected.
     */
    final void loadChildTracks(int userId) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", userId);
            LoginResponse response = DataManager.getInstance().getLoginResponse();
            String sessionKey = response.getSessionKey();
            jsonRequest.put("SessionKey", sessionKey);
        } catch (JSONException im) {
            im.printStackTrace();
            return;
        }

        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.serverUrl +
                        "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2", jsonRequest, new SignupChildListListener(this, ChildTrackInfo.class), new SignupErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(loginRequest);
    }

    /**
     * Empty input and input failing Verification.verifyUserName each get their own toast. The
     * method returns true only when both checks pass.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showShortToast("请输入用户名");
            return false;
        } else if (!Verification.verifyUserName(phone)) {
            ToastUtils2.showShortToast("请输入正确的用户名");
            return false;
        }
        return true;
    }


    /**
     * Created with the instance, before onCreate runs, so it already exists when initView hands it
     * to the ActionSpan.
     */
    private ClickStyleCallback termsSpanListener = new TermsSpanListener(this);

}
