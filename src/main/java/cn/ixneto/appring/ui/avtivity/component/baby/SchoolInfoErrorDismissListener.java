/*
 * On a network-level failure of a SchoolInfoActivity request, closes the loading dialog before
 * showing a long network-exception toast, so the dialog does not remain after the request has
 * ended.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SchoolInfoErrorDismissListener implements Response.ErrorListener {
    final SchoolInfoActivity activity;

    SchoolInfoErrorDismissListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
