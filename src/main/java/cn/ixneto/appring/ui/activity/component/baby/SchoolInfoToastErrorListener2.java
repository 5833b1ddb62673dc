/*
 * Handles a Volley transport failure for a school info request by showing only a short
 * network-exception toast; the progress indicator and the activity state are not changed.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class SchoolInfoToastErrorListener2 implements ErrorListener {

    final SchoolInfoActivity activity;

    SchoolInfoToastErrorListener2(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
