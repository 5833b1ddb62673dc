/*
 * Registers a new account from a phone number, password and verification code, then routes the
 * user by whether the account already has devices. The obtain-code button validates the
 * prefix-stripped number and starts a 60-second Timer countdown that updates the button through
 * runOnUiThread; it also posts GetVerifyCode, and a failed request zeroes countdownSeconds. signUp
 * checks each field and the terms checkbox, then posts CreateAccountV2Ex. On success it saves the
 * account and login state and hands the LoginResponse to DataManager before loadChildTracks reads
 * its session key. With no child tracks the user goes to ScanQRCodeActivity for a result,
 * otherwise to DispatchActivity; that path, or a returned RESULT_FINISH, closes this screen with
 * RESULT_FINISH.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanListResponseListener;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.span.ClickableTextSpan;
import cn.ixneto.appring.component.text.LinkSpanWrapper;
import cn.ixneto.appring.component.text.TextLinkUtils;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.AccountPrefs;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.utils.AesUtils;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.avtivity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.avtivity.main.DispatchActivity;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    private static final String TAG = SignupActivity.class.getSimpleName();

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText verifyCodeInput;

    private CheckBox agreeCheckBox;
    private CheckBox passwordCheckBox;
    private Button signUpButton;
    private Button obtainCodeButton;

    /**
     * Remaining seconds shown on the obtain-code button. It is tested on the Timer thread,
     * decremented on the UI thread inside the posted Runnable, and set to 0 by requestVerifyCode's
     * failure callbacks.
     */
    int countdownSeconds;
    private Timer countdownTimer;

    private TextView termsText;

    private ImageView backIcon;
    private Toolbar toolbar;

    /**
     * Draws the linked terms text blue and underlined, and opens ShowIxnetoTermsActivity when it
     * is tapped.
     */
    private ClickableTextSpan termsSpan = new ClickableTextSpan() {
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(ResourceUtils.getColor(R.color.blue));
            textPaint.setUnderlineText(true);
        }

        @Override
        public void onClick() {
            Intent intent = new Intent(SignupActivity.this, ShowIxnetoTermsActivity.class);
            startActivity(intent);
        }
    };

    private void initViews() {
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // findViewById may return null when the layout has no collapsing toolbar. Otherwise its
        // title is set with dark colors for both the expanded and collapsed states.
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getString(R.string.title_activity_signup));
            collapsingToolbar.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark));
            collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        setSupportActionBar(toolbar);

        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);


        phoneInput = (EditText) findViewById(R.id.phoneNumET);
        passwordInput = (EditText) findViewById(R.id.passwdET);
        verifyCodeInput = (EditText) findViewById(R.id.verifyET);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        passwordCheckBox = (CheckBox) findViewById(R.id.passwordCheckbox);
        signUpButton = (Button) findViewById(R.id.signUpButton);
        obtainCodeButton = (Button) findViewById(R.id.obtainVerifyBtn);

        termsText = (TextView) findViewById(R.id.termsTv);

        //init termsText
        String s = ResourceUtils.getString(R.string.ixneto_terms);
        // The hint embeds the terms string through read_rule_tip. The same string is passed to
        // TextLinkUtils.addLink with termsSpan so that part of the hint can carry the link.
        String hint = ResourceUtils.getString(R.string.read_rule_tip, s);
        termsText.setText(hint);
        TextLinkUtils.addLink(termsText, s,
                new LinkSpanWrapper(termsSpan));

        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps toggle visibility, since isPressed is false for check changes
                // made from code; checked shows plain text and unchecked masks it.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        // 隐藏密码
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initViews();

        // Listeners are attached after initViews because the buttons are only looked up there.
        signUpButton.setOnClickListener(this);
        obtainCodeButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so no Runnable is posted after the activity is destroyed; the
        // field is null once the countdown has finished.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon finishes this screen directly, without calling backAction.
                finish();
                break;
            case R.id.obtainVerifyBtn:
                // startCountdown validates the number first and only then starts the countdown and
                // sends the request.
                startCountdown();
                break;
            case R.id.signUpButton:
                signUp();
                break;
            default:
                break;
        }
    }

    private void startCountdown() {
        // Validation uses the prefix-stripped name, so a field holding only 98765 leaves an empty
        // name and shows the enter-username toast.
        String userName = getPhoneWithoutPrefix();
        boolean isValid = isUserNameValid(userName);
        if (!isValid) return;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The test runs on the Timer thread while the post-decrement runs later on the UI
                // thread. As a result the label reads 60, then 59, down to 1 on successive ticks,
                // and the tick that finds 0 restores the button.
                if (countdownSeconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String format = ResourceUtils.getString(R.string.reset_verification_code);

                            String str = String.format(format, countdownSeconds--);
                            obtainCodeButton.setText(str);
                            obtainCodeButton.setEnabled(false);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            obtainCodeButton.setText(ResourceUtils.getString(R.string.obtain_verify_code));
                            obtainCodeButton.setEnabled(true);
                        }
                    });
                    // Cancelling from inside its own task stops later runs, and clearing the field
                    // lets onDestroy skip the cancel.
                    countdownTimer.cancel();

                    countdownTimer = null;
                }
            }
        };

        // The count and Timer are set up before the request is sent, so the button starts counting
        // down at once, regardless of the response.
        countdownSeconds = 60;
        countdownTimer = new Timer();
        countdownTimer.schedule(task, 0, 1000);

        requestVerifyCode(userName);
    }

    private void requestVerifyCode(String userName) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("key", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Picks the server by prefix before BASE_URL is read for the URL below.
        selectServerByPrefix();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/VerifyCodeService.asmx/GetVerifyCode",
                requestBody,
                new BusinessResponseListener() {
                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray) {

                        dismissLoadingDialog();

                        if (error != null) {
                            ToastUtils.showShort(error.getMessage());
                            // Zeroing the count sends the next Timer tick into the else branch,
                            // which re-enables the button within about a second; the
                            // network-failure callback does the same.
                            countdownSeconds = 0;
                        } else {
                            ToastUtils.showShort(R.string.obtain_verify_code_succeed);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dismissLoadingDialog();
                        ToastUtils.showShort(R.string.network_exception);
                        countdownSeconds = 0;
                    }
                }
        );

        showLoadingDialog();
        RequestManager.with(this).addRequest(request);

    }

    private boolean isUserNameValid(String userName) {
        // Returns false with a toast for an empty name or for one rejected by
        // Verification.verifyUserName, checked in that order.
        boolean isOK = true;

        if (TextUtils.isEmpty(userName)) {
            isOK = false;
            ToastUtils.show("请输入用户名");
        } else if (!Verification.verifyUserName(userName)) {
            isOK = false;
            ToastUtils.show("请输入正确的用户名");
        }

        return isOK;
    }

    private void loadChildTracks(int userId) {
        // Fetches the child track list for the new account, using the session key from the
        // LoginResponse that signUp placed in DataManager just before. No server switch happens
        // here, so the server picked in signUp is used.
        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("userId", userId);
            LoginResponse lr = DataManager.getInstance().getLoginResponse();
            requestBody.put("SessionKey", lr.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, no request is sent.
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2", requestBody,
                new BeanListResponseListener<ChildTrackInfo>(ChildTrackInfo.class) {

                    @Override
                    protected void onBeanResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray,
                                     ChildTrackInfo childTrackInfo, List<ChildTrackInfo> beanList) {
                        Logger.debug(TAG, "onResponse");

                        dismissLoadingDialog();

                        if (error != null) {
                            ToastUtils.showShort(error.getMessage());
                        } else {
                            if (beanList == null) {
                                Logger.debug(TAG, "beanList is null");
                            } else {
                                Logger.debug(TAG, "beanList.size()=" + beanList.size());
                            }

                            // A null or empty list means the account has no device yet, so the
                            // user goes to ScanQRCodeActivity with request code 1;
                            // onActivityResult handles what it returns.
                            if (beanList == null
                                    || beanList.size() == 0) {
                                ToastUtils.showShort(R.string.no_device_tip);
                                Intent intent = new Intent(SignupActivity.this, ScanQRCodeActivity.class);

                                startActivityForResult(intent, 1);
                            } else {
                                Intent intent = new Intent(SignupActivity.this, DispatchActivity.class);
                                startActivity(intent);
                                // Sets RESULT_FINISH for the caller before finishing;
                                // onActivityResult in this screen treats the same code as a signal
                                // to close.
                                setResult(LoginActivity.RESULT_FINISH);
                                finish();
                            }
                        }
                    }
                }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                ToastUtils.showShort(R.string.network_exception);
            }
        }
        );

        showLoadingDialog();
        RequestManager.with(this).addRequest(request);
    }

    private void signUp() {
        // Validates in a fixed order and stops at the first failure with its own toast: username,
        // empty password, password rule, spaces, verification code, then the terms checkbox.
        final String phoneNum = getPhoneWithoutPrefix();
        final String password = passwordInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();

        if (!isUserNameValid(phoneNum)) {
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        if (!Verification.verifyPwd(password)) {
            ToastUtils.show(R.string.wrong_pass_hint);
            return;
        }

        // The space check reads the untrimmed field, so leading or trailing spaces that the
        // trimmed password no longer has still cause a rejection.
        if (Verification.verifyIsExistSpace(passwordInput.getText().toString())) {
            ToastUtils.show(R.string.wrong_pass_hint);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showShort("请勾选协议");
            return;
        }

        selectServerByPrefix();

        JSONObject requestBody = new JSONObject();
        try {

            // The password is passed through AesUtils.encrypt before sending, while AccountPrefs
            // later receives the plain trimmed value.
            requestBody.put("password", AesUtils.encrypt("YOUR_16_BYTE_KEY", password));

            requestBody.put("phoneNum", phoneNum);
            requestBody.put("email", "");
            requestBody.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is shown before the request is built and is dismissed by whichever callback
        // runs.
        showLoadingDialog();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/V2/AccountService.asmx/CreateAccountV2Ex", requestBody,
                new BeanResponseListener<LoginResponse>(LoginResponse.class) {

                    @Override
                    protected void onBeanResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, LoginResponse loginResponse, List<LoginResponse> beanList) {

                        dismissLoadingDialog();

                        if (error != null) {
                            ToastUtils.showShort(error.getMessage());
                        } else {
                            Logger.debug(TAG, "response received");

                            ToastUtils.showShort(R.string.signup_succeed);

                            //保存至本地
                            AccountPrefs.saveAccount(phoneNum, password);
                            // Together with saveAccount above, this stores the prefix-stripped
                            // number, the plain password, the logged-in flag and the response in
                            // AccountPrefs.
                            AccountPrefs.saveLoginState(true);
                            AccountPrefs.saveLoginResponse(loginResponse);

                            // DataManager must hold this response before loadChildTracks runs,
                            // because that method reads its session key.
                            DataManager.getInstance().setLoginResponse(loginResponse, true);

                            loadChildTracks(loginResponse.getUserId());
                        }
                    }
                }
        , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                ToastUtils.showShort(R.string.network_exception);

            }

        });

        RequestManager.with(this).addRequest(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Returns 2 for a 98765 prefix, 1 for 54321 and 0 otherwise. selectServerByPrefix and
     * getPhoneWithoutPrefix both call it, so the chosen server and the stripped number always
     * agree.
     */
    private int getPrefixType() {
        String phone = phoneInput.getText().toString().trim();
        if (phone.startsWith("98765")) {
            return 2;
        } else if (phone.startsWith("54321")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 根据账号前缀选择服务器
     */
    private void selectServerByPrefix() {
        int type = getPrefixType();
        switch (type) {
            case 0:
                ServerConfig.useDefaultServer();
                break;
            case 1:
                ServerConfig.useMtkServer();
                break;
            case 2:
                ServerConfig.useQcomServer();
                break;
            default:
                break;
        }

        // Records the type in ServerConfig in addition to switching the server above.
        ServerConfig.setServerType(type);
    }

    /**
     * Strips the five-character prefix found by getPrefixType; for example, 543211234 becomes
     * 1234, and other input is returned trimmed but otherwise unchanged.
     */
    private String getPhoneWithoutPrefix() {
        String phone = phoneInput.getText().toString().trim();

        String phoneNumber;
        int type = getPrefixType();
        switch (type) {
            case 0:
                phoneNumber = phone;
                break;
            case 1:
                phoneNumber = phone.substring("54321".length());
                break;
            case 2:
                phoneNumber = phone.substring("98765".length());
                break;
            // getPrefixType only returns 0, 1 or 2, so this branch is not reached.
            default:
                phoneNumber = "";
                break;
        }
        return phoneNumber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any child returning RESULT_FINISH makes this screen
        // pass that code on to its caller and close.
        if (resultCode == LoginActivity.RESULT_FINISH) {
            setResult(LoginActivity.RESULT_FINISH);
            finish();
        }
    }
}
