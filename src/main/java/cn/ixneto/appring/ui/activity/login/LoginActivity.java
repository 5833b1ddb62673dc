package cn.ixneto.appring.ui.activity.login;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.utils.AesUtils;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.utils.ImageBase64;
import cn.ixneto.appring.utils.NetworkUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.VersionUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0;

    static final String TAG = LoginActivity.class.getSimpleName();

    public static int RESULT_EXIT_CODE = 100;
    private EditText userNameEdit;
    EditText passwordEdit;
    private TextView forgetPassText;
    private TextView registerText;
    Button loginButton;

    private boolean loginStateFlag;
    private boolean resetStateFlag;

    /** Request code from go to signup activity, this is nothing important just a marker. */
    int signupRequestCode = 0X01;

    /**
     * 根据用户名的前5位检测用户所属系统
     * @return 系统号：0、1或2
     */
    private int detectAccountType() {
        int type = 0;
        String accountText = userNameEdit.getText().toString().trim();
        if (accountText.startsWith("98765")) {
            type = 2;
        } else if (accountText.startsWith("54321")) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    private boolean validateInput() {
        String account = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils2.showShortToast("请输入用户名");
            return false;
        }
        if (!Verification.verifyUserName(account)){
            ToastUtils2.showShortToast("请输入正确的用户名");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.showShortToast("请输入密码");
            return false;
        }
        if (!Verification.verifyPwd(password)){
            ToastUtils2.showShortToast("请输入正确的密码");
            return false;
        }

        return true;
    }

    /**
     * 根据登录系统切换服务器
     */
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
     * 根据系统删除号码前5位
     */
    final String getPhoneNumber() {
        String username = userNameEdit.getText().toString().trim();
        int type = detectAccountType();
        switch (type) {
            case 0:
                break;
            case 1:
            case 2:
                username = username.substring(5);
                break;
            default:
                username = "";
                break;
        }
        return username;
    }

    private void restoreSavedAccount() {
        String username = SessionPrefs.getUsername();
        String userpass = SessionPrefs.getPassword();
        if (!username.isEmpty() && !userpass.isEmpty()) {
            int type = ApiConfig.getServerType();
            if (type == 0) {
                userNameEdit.setText(username);
            } else {
                if (type == 1) {
                    userNameEdit.setText("54321" + username);
                } else {
                    userNameEdit.setText("98765" + username);
                }
            }
            passwordEdit.setText(userpass);
            // 把光标移到密码末尾
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    private void doLogin() {
        if (!validateInput()) return;
        // 会先根据系统切换服务器地址
        applyServerConfig();

        String account = getPhoneNumber();
        String plainPassword = passwordEdit.getText().toString();
        loginButton.setEnabled(false);
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("uType",0);
            jsonRequest.put("phone", account);
            jsonRequest.put("pwd", AesUtils.encrypt("AES_KEY_16_BYTES", plainPassword));
            jsonRequest.put("platform",1);
            jsonRequest.put("appVersion", VersionUtils.getAppVersion(this));
            jsonRequest.put("ip", NetworkUtils.getLocalIpAddress(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        SecureRequestParams requestParams = new SecureRequestParams(LoginActivity.this);
        requestParams.setExtra(jsonRequest);
        JSONObject object = requestParams.buildParams();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/V2/AccountService.asmx/LoginLogV4",
                object,
                new LoginResponseCallback(this, LoginResponse.class, requestParams, account, plainPassword),
                new LoginErrorListener(this));
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    private void initView() {
        userNameEdit = (EditText) findViewById(R.id.userNameEditText);
        userNameEdit.addTextChangedListener(new UserNameTextWatcher(this));
        userNameEdit.setOnFocusChangeListener(new LoginFocusListener(this));
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        forgetPassText = (TextView) findViewById(R.id.forgetPassTv);
        forgetPassText.setOnClickListener(this);

        registerText = (TextView) findViewById(R.id.registerText);
        registerText.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
    }

    final void requestMainChildTrackList(int userId) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2",
                        params,
                        new ChildTrackListCallback(this, ChildTrackInfo.class),
                        new LoginNetworkErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_EXIT_CODE) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        setContentView(R.layout.activity_login);
        SessionPrefs.setAutoLogin(false);
        initView();
        // 初始化时检测有没有保存的账号密码，如果有，就直接填上
        restoreSavedAccount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 回到桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
        return super.onKeyDown(keyCode, event);
    }

    private String toPackageJson(String item) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (item != null) {
            sb.append("packageName");
            sb.append(":");
            sb.append(item);
            sb.append("}");
        } else {
            sb.append("}");
        }
        return sb.toString();
    }

    private String getInstalledAppsJson() {
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        if (packageInfoList == null || packageInfoList.size() <= 0) {
            sb.append("]");
        } else {
            for (PackageInfo info : packageInfoList) {
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    sb.append(toPackageJson(info.packageName));
                    sb.append(",");
                }
            }
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }

    private void uploadAppLog(LoginResponse response) {
        JSONObject params = new JSONObject();
        String appJson = getInstalledAppsJson();
        try {
            params.put("userId", response.getUserId());
            params.put("appJson", ImageBase64.encodeBase64(appJson));
            params.put("SessionKey", response.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AppCollecterService.asmx/GetAppLog",
                        params,
                        new AppInfoUploadCallback(this),
                        new LoginDismissErrorListener(this));
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    private void setLightStatusBar(Boolean light){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            if (light) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    static {
        ajc$preClinit();
    }

    private static final /* synthetic */ void dispatchClick(LoginActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.loginButton:
                activity.doLogin();
                break;
            case R.id.forgetPassTv:
                activity.startActivity(new Intent(activity, ResetPassActivity.class));
                break;
            case R.id.registerText:
                Intent intent = new Intent(activity, SignupActivity.class);
                activity.startActivityForResult(intent, activity.signupRequestCode);
                break;
            default:
                break;
        }
    }

    private static final /* synthetic */ void debounceClick(LoginActivity activity, View view, JoinPoint joinPoint, ViewClickAspect debounceClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        debounceClick(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    private static final /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.login.LoginActivity", "android.view.View", "view", "", "void"), 170);
    }
}
