package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.PushHelper;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.component.network.TypedDecryptedHandler;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SignupLoginListener extends TypedDecryptedHandler<LoginResponse> {
    final SignupActivity activity;
    final String account;
    final String password;

    SignupLoginListener(SignupActivity activity, Class<LoginResponse> clazz, SecureRequestParams requestParams, String account, String password) {
        super(clazz, requestParams);
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject rawResponse, JSONArray rawArray, LoginResponse bean, List<LoginResponse> beanList) {
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
        } else {
            Logger.log(SignupActivity.TAG, "response:" + rawResponse);
            ToastUtils2.showLongToastRes(R.string.signup_succeed);
            SessionPrefs.saveCredentials(account, password);
            SessionPrefs.setAutoLogin(true);
            SessionPrefs.saveLoginResponse(bean);
            // 将LoginResponse对象放入DataManager
            DataManager.getInstance().setLoginResponse(bean, true);
            // 在注册成功后就登录
            PushHelper.loginIn2(activity, bean.getUserId());

            activity.loadChildTracks(bean.getUserId());

        }
    }
}
