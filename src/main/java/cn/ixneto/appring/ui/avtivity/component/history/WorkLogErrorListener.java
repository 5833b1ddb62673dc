/*
 * On a Volley transport failure for BootAndShutRecordActivity's request, closes its loading dialog
 * and shows the network-exception message as a short toast.
 */
package cn.ixneto.appring.ui.avtivity.component.history;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WorkLogErrorListener implements Response.ErrorListener {
    final BootAndShutRecordActivity activity;

    WorkLogErrorListener(BootAndShutRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
