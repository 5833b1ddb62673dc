/*
 * Handles a transport-level failure of the add-guardian request from AddOrUpdateGuardianActivity
 * by closing its loading dialog and showing a long network-exception toast.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddGuardianErrorListener implements Response.ErrorListener {

    final AddOrUpdateGuardianActivity activity;

    AddGuardianErrorListener(AddOrUpdateGuardianActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is closed first so it does not stay up once the request has ended.
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
