/*
 * Volley calls this when a request it is attached to fails before a reply can be read, for example
 * on no connection, a timeout or an HTTP error status; it closes GuardianActivity's progress
 * indicator and shows a short generic network toast without the error's details.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GuardianErrorListener implements Response.ErrorListener {
    final GuardianActivity activity;

    GuardianErrorListener(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
