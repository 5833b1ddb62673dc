/*
 * Handles a parsed login response. It always closes the loading dialog and re-enables the login
 * button. It then either shows the business error as a long toast or stores the credentials, the
 * auto-login flag and the response before passing the result to the activity.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.UserPrefs;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginCallback extends TypedResponseListener<LoginResponse> {
    final LoginActivity loginActivity;
    final String account;
    final String password;

    LoginCallback(LoginActivity activity, Class clazz, String account, String password) {
        super(clazz);
        this.loginActivity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onParsed(BusinessError err, JSONObject json, JSONArray jdata, LoginResponse result, List<LoginResponse> list) {
        loginActivity.dismissLoadingDialog();
        // Posted through runOnUiThread so the view change runs on the UI thread whichever thread
        // delivers this callback.
        loginActivity.runOnUiThread(new EnableLoginButtonRunnable(this));

        if (err != null) {
            ToastUtils.showLongToast(err.getMessage());
        } else {
            UserPrefs.saveCredentials(account, password);
            UserPrefs.setAutoLogin(true);
            UserPrefs.saveLoginResponse(result);
            // Stored under the login_data name with the account as key, which the user-name focus
            // listener reads back to prefill the password.
            PreferenceUtils.putString("cn.ixneto.appring.login_data", account, password);
            DataManager.getInstance().setLoginResponse(result, true);
            loginActivity.onLoginSuccess(result);
        }
    }
}
