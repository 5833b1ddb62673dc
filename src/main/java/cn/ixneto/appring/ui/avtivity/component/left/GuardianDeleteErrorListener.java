/*
 * Handles a transport-level failure of the guardian deletion request by closing the loading dialog
 * and showing a short network-error toast; business-level results go to GuardianDeleteCallback
 * instead.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GuardianDeleteErrorListener implements Response.ErrorListener {

    final GuardianActivity activity;

    GuardianDeleteErrorListener(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
