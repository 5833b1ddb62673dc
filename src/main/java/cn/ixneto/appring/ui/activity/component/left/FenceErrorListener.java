/*
 * Volley failure handler for fence requests: it hides the FenceListActivity progress indicator and
 * shows the network-exception message as a short toast, with no retry.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FenceErrorListener implements Response.ErrorListener {
    final FenceListActivity activity;

    FenceErrorListener(FenceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
