/*
 * Handles a network failure of the order request by closing the progress dialog and showing a
 * short network-error toast; no further pages are requested.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MyOrderErrorListener implements Response.ErrorListener {
    final MyOrderActivity activity;

    MyOrderErrorListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
