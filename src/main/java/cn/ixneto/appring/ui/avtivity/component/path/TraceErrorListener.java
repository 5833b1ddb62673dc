/*
 * Handles a Volley error for PathHistoryActivity by closing its loading dialog and showing a long
 * network-exception toast; unlike MDTraceErrorListener, it does not touch any seek bar.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TraceErrorListener implements Response.ErrorListener {
    final PathHistoryActivity activity;

    TraceErrorListener(PathHistoryActivity a) {
        activity = a;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }

}
