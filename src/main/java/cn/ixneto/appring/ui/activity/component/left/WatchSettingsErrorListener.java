/*
 * Volley calls this on a transport failure of the request it is attached to, such as no
 * connection, a timeout or an HTTP error status; it closes WatchSettingsActivity's progress
 * indicator and shows a long generic network toast.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WatchSettingsErrorListener implements Response.ErrorListener {

    final WatchSettingsActivity activity;

    WatchSettingsErrorListener(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }

}
