package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;

/**
 * 开关机设置上传错误回调
 */
class BootShutErrorListener implements com.android.volley.Response.ErrorListener {
    private final BootShutActivity activity;

    BootShutErrorListener(BootShutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network-level failure closes progress, puts the toggle back to autoClosedFlag without
        // re-uploading, and shows a long toast.
        activity.dismissProgress();
        activity.autoCloseToggle.setChecked(activity.autoClosedFlag);
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
