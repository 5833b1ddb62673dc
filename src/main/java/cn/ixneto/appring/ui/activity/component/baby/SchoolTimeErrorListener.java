/*
 * Handles a Volley transport failure for a school time request by hiding the activity's progress
 * indicator and then showing a long, rather than short, network-exception toast.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class SchoolTimeErrorListener implements ErrorListener {

    final SchoolTimeActivity activity;

    SchoolTimeErrorListener(SchoolTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
