/*
 * Handles a school-list request for ChooseSchoolActivity that fails at the network level: it
 * closes the loading dialog and shows the network-exception message as a long toast.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChooseSchoolErrorListener implements Response.ErrorListener {
    final ChooseSchoolActivity activity;

    ChooseSchoolErrorListener(ChooseSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
