/*
 * Network-level failure handler for SchoolInfoActivity requests that dismisses the loading dialog
 * and then shows the network-exception message as a short toast rather than a long one.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SchoolInfoErrorToastDismissListener implements Response.ErrorListener {
    final SchoolInfoActivity activity;

    SchoolInfoErrorToastDismissListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
