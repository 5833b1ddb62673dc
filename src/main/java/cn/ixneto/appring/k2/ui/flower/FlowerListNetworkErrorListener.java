/*
 * Handles a network failure while loading the flower task list: the list activity's progress
 * indicator is dismissed and a long network-error toast is shown.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FlowerListNetworkErrorListener implements Response.ErrorListener {
    final FlowerListActivity activity;

    FlowerListNetworkErrorListener(FlowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
