package cn.ixneto.appring.ui.activity.login;

import android.app.Activity;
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

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.handler.WeakHandler;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class ResetPassActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static final String TAG = ResetPassActivity.class.getSimpleName();

    private EditText accountEdit;
    private EditText verifyCodeEdit;
    private CheckBox passwordCheckBox;
    EditText newPassEdit;

    Button obtainVerifyCodeButton;
    private Button okButton;

    int countdownSeconds = 0;
    Timer countdownTimer;
    boolean verifyInProgress = false;

    WeakHandler<Activity> mHandler = new CountdownHandler(this, this);

    private ImageView backIcon;
    private Toolbar toolbar;

    /**
     * 根据用户名的前5位检测用户所属系统
     * @return 系统号：0、1或2
     */
    private int detectAccountType() {
        int type = 0;
        String accountText = accountEdit.getText().toString().trim();
        if (accountText.startsWith("98765")) {
            type = 2;
        } else if (accountText.startsWith("54321")) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    private void applyServerConfig() {
        int type = detectAccountType();
        switch (type) {
            case 0:
                ApiConfig.selectDefaultServer();
                break;
            case 1:
                ApiConfig.selectSecondaryServer();
                break;
            case 2:
                ApiConfig.selectTertiaryServer();
                break;
            default:
                break;
        }
        ApiConfig.setServerType(type);
    }

    /**
     * 获取用户输入的不带系统前缀的手机号
     */
    private String getPhoneNumber() {
        String account = accountEdit.getText().toString().trim();
        int type = detectAccountType();
        String phone = "";
        switch (type) {
            case 0:
                phone = account;
                break;
            case 1:
            case 2:
                phone = account.substring(5);
                break;
            default:
                break;
        }
        return phone;
    }

    private void requestVerifyCode() {
        applyServerConfig();
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("phone", getPhoneNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        SecureRequestParams requestParams = new SecureRequestParams(this);
        requestParams.setExtra(requestObj);
        JSONObject params = requestParams.buildParams();
        JsonObjectRequest gsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/VerifyCodeService.asmx/GetVerifyCodeV2",
                params,
                new ResetPassCodeCallback(ResetPassActivity.this, requestParams),
                new ResetPassCodeErrorListener(ResetPassActivity.this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(gsonRequest);
    }

    private void submitNewPassword() {
        if (!isPhoneValid()) {
            ToastUtils2.showLongToastRes(R.string.tel_num_verify_tip);
            return;
        }
        if (!isPasswordValid()) {
            ToastUtils2.showLongToastRes(R.string.new_pass_wrong_tip);
            return;
        }
        if (!isVerifyCodeFilled()) {
            ToastUtils2.showLongToastRes(R.string.input_verify_code);
            return;
        }
        // 每次有网络请求之前都要切换一下目标服务器
        applyServerConfig();
        JSONObject object = new JSONObject();
        try {
            object.put("phone", getPhoneNumber());
            object.put("pwd", newPassEdit.getText().toString().trim());
            object.put("verifyCode", verifyCodeEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SecureRequestParams requestParams = new SecureRequestParams(this);
        requestParams.setExtra(object);
        JSONObject params = requestParams.buildParams();
        JsonObjectRequest gsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AccountService.asmx/GetBackPwdV2",
                params,
                new ResetPassCallback(ResetPassActivity.this, requestParams),
                new ResetPassErrorListener(ResetPassActivity.this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(gsonRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 保存用户输入的账号和新密码
     */
    final void saveAccountAndPassword() {
        String username = accountEdit.getText().toString().trim();
        String password = newPassEdit.getText().toString().trim();
        SessionPrefs.setUsername(username);
        SessionPrefs.setPassword(password);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        countdownSeconds = 60;
        obtainVerifyCodeButton.setEnabled(false);
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(this), 0, 1000);
    }

    private boolean isPhoneValid() {
        return Verification.verifyMobile(accountEdit.getText().toString().trim());
    }

    private boolean isPasswordValid() {
        return Verification.verifyPwd(newPassEdit.getText().toString());
    }

    private boolean isVerifyCodeFilled() {
        return !TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim());
    }

    private static final int defaultCode = 0X00;
    static {
        ajc$preClinit();
    }

    private static final /* synthetic */ void dispatchClick(ResetPassActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.ic_back:
                activity.handleBackAction();
                break;
            case R.id.obtainVerifyCodeBtn:
                if (!activity.isPhoneValid()) {
                    ToastUtils2.showLongToastRes(R.string.tel_num_verify_tip);
                    return;
                }
                activity.requestVerifyCode();
                activity.startCountdown();
                break;
            case R.id.okButton:
                activity.submitNewPassword();
                break;
            default:
                break;
        }
    }

    private static final /* synthetic */ void debounceClick(ResetPassActivity activity, View view, JoinPoint joinPoint, ViewClickAspect debounceClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        View clickedView = null;

        int i = 0;
        while (i < length) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }

            ++i;
        }

        if (clickedView == null) {
            return;
        }

        boolean ignore = DoubleClickChecker.isFastDoubleClick(clickedView, 300L);
        if (!ignore) {
            dispatchClick(activity, view, proceedingJoinPoint);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        debounceClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    private void initView() {
        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        if (mCollapsingToolbarLayout != null) {
            mCollapsingToolbarLayout.setTitle(getString(R.string.forget_pass));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        setSupportActionBar(toolbar);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        String username = SessionPrefs.getUsername();
        accountEdit = (EditText) findViewById(R.id.accountET);
        accountEdit.setText(username);
        accountEdit.clearFocus();
        newPassEdit = (EditText) findViewById(R.id.newPassET);
        verifyCodeEdit = (EditText) findViewById(R.id.verifyET);
        obtainVerifyCodeButton = (Button) findViewById(R.id.obtainVerifyCodeBtn);
        okButton = (Button) findViewById(R.id.okButton);
        obtainVerifyCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        passwordCheckBox = (CheckBox) findViewById(R.id.passwordCheckbox);
        passwordCheckBox.setOnCheckedChangeListener(new ResetPasswordVisibilityListener(this));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ResetPassActivity.java", ResetPassActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.login.ResetPassActivity", "android.view.View", "v", "", "void"), 159);
    }
}
