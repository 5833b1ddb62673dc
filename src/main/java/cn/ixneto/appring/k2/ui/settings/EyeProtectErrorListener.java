/*
 * On a network failure, dismisses progress and resets the eye-protect toggle to the flag held in
 * watchDetail. The reset is not a press, so the toggle listener does not upload again.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;

/**
 * 护眼设置上传错误回调
 */
class EyeProtectErrorListener implements com.android.volley.Response.ErrorListener {
    private final EyeProtectActivity activity;

    EyeProtectErrorListener(EyeProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        activity.eyeProtectToggle.setChecked(activity.watchDetail.isEyeshieldPatternFlag());
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
