/*
 * On a network failure of the fence-list request, dismisses progress and shows a long
 * network-exception toast without inspecting the error.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FenceListErrorListener implements Response.ErrorListener {
    final FenceListActivity activity;

    FenceListErrorListener(FenceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
