/*
 * Handles a Volley transport failure for a school fence request by showing only a short
 * network-exception toast; the error details are not shown and no activity state is changed.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class SchoolFenceErrorListener implements ErrorListener {

    final SchoolInfoActivity activity;

    SchoolFenceErrorListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
