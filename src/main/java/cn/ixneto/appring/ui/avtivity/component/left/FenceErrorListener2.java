/*
 * Handles a failed Volley request from the fence list screen by closing its loading dialog and
 * showing a short network-exception toast.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FenceErrorListener2 implements Response.ErrorListener {
    final FenceListActivity fenceListActivity;

    FenceErrorListener2(FenceListActivity activity) {
        this.fenceListActivity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The dialog is closed first so the screen is not left waiting after the failure.
        fenceListActivity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
