/*
 * Handles a failed fence network request by closing the loading dialog and showing a short
 * network-exception toast.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FenceErrorListener implements Response.ErrorListener {
    final AddOrAlterFenceActivity activity;

    FenceErrorListener(AddOrAlterFenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The dialog is dismissed so it does not stay up after the failure. The details in
        // volleyError are not shown to the user.
        activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
