package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SignupErrorListener implements Response.ErrorListener {
    final SignupActivity activity;

    SignupErrorListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
