/*
 * Volley error listener for the add-device request. A network-level failure, as opposed to a
 * business error, hides ChooseRelationActivity's progress indicator and shows a long
 * network-exception toast, leaving the activity open.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddDeviceErrorListener implements Response.ErrorListener {
    ChooseRelationActivity activity;

    AddDeviceErrorListener(ChooseRelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
