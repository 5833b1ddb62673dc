/*
 * Volley failure handler that hides the FenceListActivity progress indicator and shows the
 * network-exception message as a long toast; it differs from FenceErrorListener only in the toast
 * length.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
    final FenceListActivity activity;

    NetworkErrorListener(FenceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
