/*
 * Handles a failed network request from the school time list screen by closing that screen's
 * progress dialog and showing a short network-exception toast.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
    final SchoolTimeListActivity activity;

    NetworkErrorListener(SchoolTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissProgressDialog();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
