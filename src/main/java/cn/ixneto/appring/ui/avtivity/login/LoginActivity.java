package cn.ixneto.appring.ui.avtivity.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanListResponseListener;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.LoginData;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.utils.AesUtils;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.avtivity.main.DispatchActivity;
import cn.ixneto.appring.utils.AppLogCodec;
import cn.ixneto.appring.utils.AppUtils;
import cn.ixneto.appring.utils.IpUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static int RESULT_FINISH = 100;

    private static final String TAG = LoginActivity.class.getSimpleName();
    private TextView registerText;
    private TextView forgotPassText;

    private EditText userNameEdit;
    private EditText passwordEdit;

    private int signupRequestCode = 1;
    private Button loginButton;

    private boolean hasSavedCredentials = false;
    private boolean hasPendingLogin = false;

    private void performLogout() {
        userNameEdit = (EditText) findViewById(R.id.userNameEditText);

        userNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        passwordEdit.setText("");
                    }
                });

            }
        });
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String psRecord = PreferenceUtils.getString("cn.ixneto.appring.login_data", getAccountName());
                    if (!StringUtils2.isEmpty(psRecord)) {
                        passwordEdit.setText(psRecord);
                    }
                }

            }
        });
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);

        forgotPassText = (TextView) findViewById(R.id.forgetPassTv);
        forgotPassText.setOnClickListener(this);
        registerText = (TextView) findViewById(R.id.registerText);
        registerText.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
    }

    private void restoreSavedLogin() {
        String userName = LoginData.getUserName();
        String password = LoginData.getPassword();

        if (!userName.isEmpty() && !password.isEmpty()) {
            int savedAccountType = ServerConfig.getAccountType();
            if (savedAccountType == 0) {
                userNameEdit.setText(userName);
            } else if (savedAccountType == 1) {
                userNameEdit.setText("54321" + userName);
            } else {
                userNameEdit.setText("98765" + userName);
            }
            passwordEdit.setText(password);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        setContentView(R.layout.activity_login);

        LoginData.setLoggedIn(false);

        performLogout();

        restoreSavedLogin();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                login();
                break;
            case R.id.registerText:
                startActivityForResult(new Intent(this, SignupActivity.class), signupRequestCode);
                break;
            case R.id.forgetPassTv:
                startActivity(new Intent(this, ResetPassActivity.class));
                break;
        }
    }


    private boolean validateInput() {
        boolean valid = false;
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort("请输入用户名");
        } else if (!Verification.verifyUserName(userName)) {
            ToastUtils.showShort("请输入正确的用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
        } else if (!Verification.verifyPwd(password)) {
            ToastUtils.showShort("请输入正确的密码");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Account type from the user name prefix: 0 no prefix, 1 "54321", 2 "98765".
     */
    private int getAccountType() {
        String userName = userNameEdit.getText().toString().trim();

        if (userName.startsWith("98765"))
            return 2;
        else if (userName.startsWith("54321")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 保存当前帐号的类型
     */
    private void saveAccountType() {
        int accountType = getAccountType();
        switch (accountType) {
            case 0:
                ServerConfig.useDefaultServer();
                break;
            case 1:
                ServerConfig.useSecondServer();
                break;
            case 2:
                ServerConfig.useThirdServer();
                break;
        }
        ServerConfig.setAccountType(accountType);
    }

    private String getAccountName() {
        String userName = userNameEdit.getText().toString().trim();
        int accountType = getAccountType();
        switch (accountType) {
            case 0:
                break;
            case 1:
                userName = userName.substring("54321".length());
                break;
            case 2:
                userName = userName.substring("98765".length());
                break;
            default:
                userName = "";
                break;
        }
        return userName;
    }

    private void login() {
        if (!validateInput())
            return;

        saveAccountType();
        final String originalUserName = getAccountName();
        final String password = passwordEdit.getText().toString();
        loginButton.setEnabled(false);


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userType", "0");
            jsonObject.put("s", originalUserName);
            jsonObject.put("password", AesUtils.encrypt("AES_KEY_16_CHARS", password));
            jsonObject.put("platform", 1);
            jsonObject.put("appVersion", AppUtils.getVersionName(this));
            jsonObject.put("ip", IpUtils.getIpAddress(LoginActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoadingDialog();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/V2/AccountService.asmx/LoginLogV2",
                jsonObject,
                new BeanResponseListener<LoginResponse>(LoginResponse.class) {
                    @Override
                    protected void onBeanResponse(BusinessError error, JSONObject response, JSONArray result, LoginResponse bean, List<LoginResponse> beanList) {
                        dismissLoadingDialog();
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginButton.setEnabled(true);
                            }
                        });

                        if (error != null) {
                            ToastUtils.showLong(error.getMessage());
                        } else {
                            //记住用户名和密码
                            LoginData.saveCredentials(originalUserName, password);

                            LoginData.setLoggedIn(true);
                            LoginData.saveLoginResponse(bean);


                            PreferenceUtils.putString("cn.ixneto.appring.login_data", originalUserName, password);

                            DataManager.getInstance().setLoginResponse(bean, true);
                            checkDevices(bean.getUserId());
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginButton.setEnabled(true);
                            }
                        });

                        ToastUtils.showLong(R.string.network_exception);
                    }
                });

        RequestManager.getInstance(LoginActivity.this).addRequest(request);

    }

    /**
     * 检查 当前账号有没有绑定设备
     */
    private void checkDevices(final int uId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", uId);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2",
                jsonObject,
                new BeanListResponseListener<ChildTrackInfo>(ChildTrackInfo.class) {
                    @Override
                    protected void onBeanResponse(BusinessError error, JSONObject response, JSONArray result, ChildTrackInfo bean, List<ChildTrackInfo> beanList) {
                        Logger.log(TAG, "onResponse");
                        dismissLoadingDialog();

                        if (error != null) {
                            ToastUtils.showLong(error.getMessage());
                        } else {
                            if (beanList == null)
                                Logger.log(TAG, "beanList is null");
                            else
                                Logger.log(TAG, "beanList.size()=" + beanList.size());
                            if (beanList == null || beanList.size() == 0) {
                                ToastUtils.showLong(R.string.no_device_tip);
                                Intent intent = new Intent(LoginActivity.this, ScanQRCodeActivity.class);

                                startActivityForResult(intent, signupRequestCode);
                            } else {
                                Intent intent = new Intent(LoginActivity.this, DispatchActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        ToastUtils.showLong(R.string.network_exception);
                    }
                });

        showLoadingDialog();
        RequestManager.getInstance(LoginActivity.this).addRequest(request);
    }


    private void uploadAppList(LoginResponse bean) {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = getInstalledAppsJson();

        try {
            jsonObject.put("userId", bean.getUserId());
            jsonObject.put("appJson", AppLogCodec.encode(jsonStr));
            jsonObject.put("SessionKey", bean.getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoadingDialog();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL + "/Service/AppCollecterService.asmx/GetAppLog",
                jsonObject,
                new BusinessResponseListener() {
                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject response, JSONArray result) {
                        Logger.log("upload appinfo response:" + response.toString());
                        dismissLoadingDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                    }
                });

        RequestManager.getInstance(LoginActivity.this).addRequest(request);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backToDesktop = new Intent(Intent.ACTION_MAIN);
            backToDesktop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backToDesktop.addCategory(Intent.CATEGORY_HOME);
            LoginActivity.this.startActivity(backToDesktop);
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getInstalledAppsJson() {
        PackageManager pm = getPackageManager();
        List<PackageInfo> appPackageInfos = pm.getInstalledPackages(0);

        StringBuilder sb = new StringBuilder();

        sb.append("[");

        if ((appPackageInfos != null) && (appPackageInfos.size() > 0)) {
            for (PackageInfo appPackageInfo : appPackageInfos) {
                // skip system apps
                if ((appPackageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                } else {
                    sb.append(buildPackageJson(appPackageInfo.packageName));
                    sb.append(",");
                }
            }
            // replace the last character with the closing bracket
            sb.setCharAt(sb.length() - 1, ']');
        } else {
            sb.append("]");
        }
        return sb.toString();
    }

    // build a package json string based upon the package name
    private String buildPackageJson(String pi) {
        StringBuilder sb = new StringBuilder();

        sb.append("{");

        if (pi != null) {
            sb.append("packageName");
            sb.append(":");
            sb.append(pi);
            sb.append("}");
        } else {
            sb.append("}");
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setLightStatusBar(Boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏底色颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = getWindow().getDecorView();
            //当前状态栏样式
            int uiOptions = decor.getSystemUiVisibility();
            // Update the SystemUiVisibility depending on whether we're in Light or Dark mode.
            uiOptions = isDark ? uiOptions | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : uiOptions & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
