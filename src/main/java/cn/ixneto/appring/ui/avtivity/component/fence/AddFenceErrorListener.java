/*
 * Handles a failed network request from the fence add-or-alter screen. It closes the loading
 * dialog, then shows a long toast with the network-exception text; the VolleyError details are not
 * read.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddFenceErrorListener implements Response.ErrorListener {

    final AddOrAlterFenceActivity activity;

    AddFenceErrorListener(AddOrAlterFenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }

}
