/*
 * Completes a login once the decrypted response arrives. The progress dialog is dismissed and the
 * login button re-enabled on both paths, and an error only raises a toast. On success, the phone
 * and password are saved for auto-login and for LoginFocusListener's prefill, and the
 * LoginResponse is stored in SessionPrefs and DataManager. Push login and the QHStatAgent user id
 * are set next. Finally, the activity's child track request is issued for the returned user id.
 */
package cn.ixneto.appring.ui.activity.login;

import android.text.TextUtils;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.PushHelper;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.component.network.TypedDecryptedHandler;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.utils.Md5Util;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Callback for the login response.
*
*/
final class LoginResponseCallback extends TypedDecryptedHandler<LoginResponse> {

    final LoginActivity activity;

    /**
     * Phone and password as the user entered them, held so they are persisted only after the
     * server accepts the login.
     */
    final String phone;

    final String password;

    LoginResponseCallback(LoginActivity activity, Class<LoginResponse> dataClass,
                                 SecureRequestParams secureRequestParams, String phone, String password) {
        super(dataClass, secureRequestParams);
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array,
                                LoginResponse loginResponsea, List<LoginResponse> datas) {
        activity.dismissProgress();

        // Done before branching, so both the error and success paths leave the button usable
        // again.
        activity.runOnUiThread(new EnableLoginButtonRunnable(this));

        if (error != null) {
            // display the error message.
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            LoginResponse loginResponse = loginResponsea;
            // Written only on success, so a failed attempt keeps whatever credentials were saved
            // before.
            SessionPrefs.saveCredentials(phone, password);
            SessionPrefs.setAutoLogin(true);
            SessionPrefs.saveLoginResponse(loginResponse);

            // Keyed by phone, this is the entry LoginFocusListener reads back to prefill the
            // password field.
            PreferenceUtils.putString2("cn.ixneto.appring.login_data", phone, password);

            // save login response
            DataManager.getInstance().setLoginResponse(loginResponse, true);
            PushHelper.loginIn2(activity, loginResponse.getUserId());

            //360 statics
            String phoneNum = loginResponse.getPhoneNum();
            // QHStatAgent gets Md5Util.stringMd5 of the phone number, or null when the response
            // carries no number.
            if(TextUtils.isEmpty(phoneNum)){
                QHStatAgent.setUserId(RingApplication.getInstance(),null);
            } else {
                QHStatAgent.setUserId(RingApplication.getInstance(),Md5Util.stringMd5(phoneNum));
            }
            //360 end

            activity.requestMainChildTrackList(loginResponse.getUserId());
        }
    }
}
