/*
 * Handles a Volley failure for AddOrDeleteRecordActivity by dismissing its progress indicator and
 * showing a short network-exception toast; the error object itself is not read.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddOrDeleteNetworkErrorHandler implements Response.ErrorListener {
    final AddOrDeleteRecordActivity activity;

    AddOrDeleteNetworkErrorHandler(AddOrDeleteRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
