/*
 * Handles a Volley transport failure for the school info request by hiding the activity's progress
 * indicator and then showing a short network-exception toast, discarding the error details.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class SchoolInfoErrorListener implements ErrorListener {

    final SchoolInfoActivity activity;

    SchoolInfoErrorListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
