/*
 * Handles a network failure of a guardian request by closing the loading dialog and showing the
 * network-error message as a long toast, where the deletion error path uses a short one.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GuardianErrorListener implements Response.ErrorListener {

    final GuardianActivity activity;

    GuardianErrorListener(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
