/*
 * Error callback for the watch log request: on any Volley error it hides the activity's progress
 * indicator, then shows a long network-exception toast; the error's details are not shown.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 手表日志请求错误回调
 */
class DebugInfoErrorListener implements Response.ErrorListener {

    final DebugInfoActivity activity;

    DebugInfoErrorListener(DebugInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
