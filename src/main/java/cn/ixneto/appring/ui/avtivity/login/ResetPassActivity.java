/*
 * Lets a user reset a forgotten password with a phone number, a verification code and a new
 * password. Clicking the obtain-code button validates the number, posts a GetVerifyCode request
 * and starts a 60-second countdown. In that countdown a Timer posts messages to countdownHandler,
 * which updates the button label and re-enables the button at zero. A failed request zeroes
 * countdownSeconds so that the next tick ends the countdown. The OK button validates all three
 * fields and posts GetBackPassword; both requests first choose a server from the number's prefix
 * and send the number with that prefix removed. On success the phone and new password are saved
 * and LoginActivity is brought back to the top.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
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

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.handler.WeakActivityHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.AccountPrefs;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    private static final int defaultCode = 0;
    private static final String TAG = ResetPassActivity.class.getSimpleName();

    private EditText accountInput;
    private EditText newPassInput;
    private EditText verifyCodeInput;
    private Button obtainCodeButton;
    private Button okButton;
    private CheckBox passwordCheckBox;
    private ImageView backIcon;
    private Toolbar toolbar;

    private Timer countdownTimer;
    /**
     * Seconds left before the obtain-code button is re-enabled. startCountdown sets it to 60, each
     * message 0 in countdownHandler decrements it, and either failure callback of
     * requestVerifyCode forces it to 0.
     */
    private int countdownSeconds = 0;
    private boolean verifyCodeSent = false;

    /**
     * Receives message 0 from countdownTimer once per second, so the counting and button changes
     * happen in handleActivityMessage rather than in the TimerTask. Starting from 60, the first
     * message leaves 59 and shows the send-again label with 59. The message that brings the count
     * to 0 or below cancels the timer and restores the obtain-code label and the enabled state.
     */
    private WeakActivityHandler<Activity> countdownHandler = new WeakActivityHandler<Activity>(this) {
        @Override
        protected void handleActivityMessage(Activity activity, Message msg) {
            switch (msg.what) {
                case 0:
                    countdownSeconds--;
                    // If a failed request set the count to 0 partway through, this decrement gives
                    // -1 and the else branch ends the countdown on that tick.
                    if (countdownSeconds > 0) {
                        obtainCodeButton.setText(ResourceUtils.getString(R.string.send_again, countdownSeconds));
                    } else {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        obtainCodeButton.setText(ResourceUtils.getString(R.string.obtain_verify_code));
                        obtainCodeButton.setEnabled(true);
                    }
                    break;
            }
        }
    };

    private void initViews() {
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getString(R.string.forget_pass));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back icon is looked up inside the toolbar, which then becomes the support action
        // bar; onCreateOptionsMenu returning false keeps that bar free of menu items.
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        setSupportActionBar(toolbar);

        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        // Prefills the account field with the phone held in AccountPrefs.
        String phone = AccountPrefs.getPhone();
        accountInput = (EditText) findViewById(R.id.accountET);
        accountInput.setText(phone);
        accountInput.clearFocus();

        newPassInput = (EditText) findViewById(R.id.newPassET);
        verifyCodeInput = (EditText) findViewById(R.id.verifyET);

        obtainCodeButton = (Button) findViewById(R.id.obtainVerifyCodeBtn);
        okButton = (Button) findViewById(R.id.okButton);

        obtainCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        passwordCheckBox = (CheckBox) findViewById(R.id.passwordCheckbox);
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only while the user is touching the box, so check changes made
                // from code leave the field alone. Checked shows the password as plain text, and
                // unchecked masks it again.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        newPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        //隐藏密码
                        newPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            }
        });
    }

    private boolean isPhoneValid() {
        // Validates the whole trimmed field, including any server prefix, while the requests send
        // getPhoneWithoutPrefix instead.
        String phoneNumber = accountInput.getText().toString().trim();
        return Verification.verifyMobile(phoneNumber);
    }

    private boolean isPasswordValid() {
        // The password is validated untrimmed, but resetPassword and saveAccountInfo send and
        // store the trimmed text.
        String password = newPassInput.getText().toString();
        return Verification.verifyPwd(password);
    }

    /**
     * 判断验证码是否填写
     */
    private boolean isVerifyCodeFilled() {
        // Whitespace-only input counts as not filled because the text is trimmed first.
        String verifyCode = verifyCodeInput.getText().toString().trim();
        return !TextUtils.isEmpty(verifyCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer so that no more countdown messages are posted after the activity is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ic_back:
                backAction();
                break;
            case R.id.obtainVerifyCodeBtn:
                // Only a valid number triggers the request. The countdown starts at once, without
                // waiting for the response, and the button disabled in startCountdown blocks a
                // second Timer until the count ends.
                if (isPhoneValid()) {
                    requestVerifyCode();
                    startCountdown();
                } else {
                    ToastUtils.showShort(R.string.tel_num_verify_tip);
                }
                break;
            case R.id.okButton:
                resetPassword();
                break;
            default:
                break;
        }
    }

    private void startCountdown() {
        // The first tick fires immediately (delay 0) and repeats every 1000 ms, so the label
        // reaches 0 after about 60 seconds.
        countdownSeconds = 60;
        obtainCodeButton.setEnabled(false);

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    private void requestVerifyCode() {
        // Switches ServerConfig by the number's prefix before BASE_URL is read for the URL below.
        selectServerByPrefix();

        JSONObject requestBody = new JSONObject();
        try {
            // Sends the number with its prefix stripped; for example, an input of 987651234 is
            // sent as 1234.
            requestBody.put("key", getPhoneWithoutPrefix());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/VerifyCodeService.asmx/GetVerifyCode", requestBody,
                new BusinessResponseListener() {

                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray) {
                        dismissLoadingDialog();

                        // On a business error the count is zeroed so the next handler tick
                        // re-enables the button; the network-failure callback below does the same.
                        if (error != null) {
                            countdownSeconds = 0;
                            ToastUtils.showShort(error.getMessage());
                        } else {
                            verifyCodeSent = true;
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
                });

        // The loading dialog is shown before queueing and is dismissed in whichever callback runs.
        showLoadingDialog();
        RequestManager.with(this).addRequest(request);
    }

    private void resetPassword() {
        // Checks the phone, password and code in that order and stops at the first failure with
        // its own toast, so incomplete input never reaches the server.
        if (!isPhoneValid()) {
            ToastUtils.showShort(R.string.tel_num_verify_tip);
            return;
        }

        if (!isPasswordValid()) {
            ToastUtils.showShort(R.string.new_pass_wrong_tip);
            return;
        }

        if (!isVerifyCodeFilled()) {
            ToastUtils.showShort(R.string.input_verify_code);
            return;
        }

        selectServerByPrefix();

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("phoneNum", getPhoneWithoutPrefix());
            requestBody.put("password", newPassInput.getText().toString().trim());
            requestBody.put("verifyCode", verifyCodeInput.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/AccountService.asmx/GetBackPassword", requestBody,
                new BusinessResponseListener() {
                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray) {
                        dismissLoadingDialog();

                        if (error != null) {
                            ToastUtils.show(error.getMessage());
                        } else {
                            ToastUtils.show(R.string.reset_pass_succeed);
                            // Stores the full account field, prefix included, with the trimmed new
                            // password. It then opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP,
                            // which finishes any activities above an existing LoginActivity in the
                            // task, this one included.
                            saveAccountInfo();
                            Intent intent = new Intent(ResetPassActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.network_exception);
                    }
                });

        showLoadingDialog();
        RequestManager.getInstance().addRequest(request);
    }

    private void saveAccountInfo() {
        String phone = accountInput.getText().toString().trim();
        String password = newPassInput.getText().toString().trim();
        AccountPrefs.savePhone(phone);
        AccountPrefs.savePassword(password);
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * 根据账号前缀选择服务器
     */
    private int getPrefixType() {
        // Returns 2 for a 98765 prefix, 1 for 54321 and 0 otherwise. selectServerByPrefix and
        // getPhoneWithoutPrefix both use this mapping, so the chosen server and the stripped
        // number always match for one input.
        String phone = accountInput.getText().toString().trim();
        if (phone.startsWith("98765")) {
            return 2;
        } else if (phone.startsWith("54321")) {
            return 1;
        } else {
            return 0;
        }
    }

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
        // Records the chosen type in ServerConfig in addition to the server switch above.
        ServerConfig.setServerType(type);
    }

    private String getPhoneWithoutPrefix() {
        String phone = accountInput.getText().toString().trim();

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
            // getPrefixType only returns 0, 1 or 2, so this empty-string branch is not reached.
            default:
                phoneNumber = "";
                break;
        }
        return phoneNumber;
    }
}
