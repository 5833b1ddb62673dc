/*
 * Shows a short network-exception toast when a SchoolInfoActivity request fails at the network
 * level; unlike the dismissing variants, it leaves the loading dialog alone.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SchoolInfoNetworkErrorToast implements Response.ErrorListener {
    final SchoolInfoActivity activity;

    SchoolInfoNetworkErrorToast(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
