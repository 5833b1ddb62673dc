/*
 * Volley error listener for AddOrUpdateGuardianActivity: it dismisses the progress indicator and
 * shows a long network-failure toast, ignoring the error details.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddOrUpdateErrorHandler implements Response.ErrorListener {
    final AddOrUpdateGuardianActivity activity;

    AddOrUpdateErrorHandler(AddOrUpdateGuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
