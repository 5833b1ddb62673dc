/*
 * Completes signup once the server replies with a LoginResponse parsed by TypedResponseListener. A
 * business error only shows its message. On success the new account is treated as logged in: the
 * stored credentials, the auto-login flag and the parsed bean are written to UserPrefs, the bean
 * is set in DataManager, and then MainActivity opens and SignupActivity closes.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.UserPrefs;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.ui.avtivity.main.MainActivity;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SignupResponseCallback extends TypedResponseListener<LoginResponse> {
    final SignupActivity signupActivity;
    final String userName;
    final String password;


    /**
     * The username and password are held until the reply arrives, so they are stored only after a
     * successful signup.
     */
    SignupResponseCallback(SignupActivity activity, Class<LoginResponse> clazz,String userName,
            String password){
        super(clazz);
        this.signupActivity=activity;
        this.userName=userName;
        this.password=password;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject response, JSONArray infoArray,
            LoginResponse bean, List<LoginResponse> list) {
        this.signupActivity.dismissLoadingDialog();
        if (businessError != null) {
            ToastUtils.showLongToast(businessError.getMessage());
            return;
        }
        // The response body carries the session key, so it is not written to the log
        Logger.log(SignupActivity.TAG, "signup response received");
        ToastUtils.showLongToastRes(R.string.signup_succeed);
        UserPrefs.saveCredentials(this.userName, this.password);
        UserPrefs.setAutoLogin(true);
        UserPrefs.saveLoginResponse(bean);
        DataManager.getInstance().setLoginResponse(bean, true);
        // MainActivity starts only after all login state is stored. SignupActivity is then
        // finished so it is not left in the back stack.
        this.signupActivity.startActivity(new Intent(this.signupActivity, MainActivity.class));
        this.signupActivity.finish();
    }
}
