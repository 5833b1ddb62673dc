/*
 * Handles a network failure of the watch mode request by closing the loading dialog and showing
 * the network-error message as a long toast; unlike a successful update, the activity stays open.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WatchModelErrorListener implements Response.ErrorListener {

    final WatchModelActivity activity;

    WatchModelErrorListener(WatchModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
