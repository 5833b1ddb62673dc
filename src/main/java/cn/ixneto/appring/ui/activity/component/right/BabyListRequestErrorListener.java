/*
 * Another failure handler for a baby-list request. It closes the progress indicator, then shows
 * the network-error message as a long toast, the same as the sibling listener.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BabyListRequestErrorListener implements Response.ErrorListener {

    final BabyListActivity activity;

    BabyListRequestErrorListener(BabyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
