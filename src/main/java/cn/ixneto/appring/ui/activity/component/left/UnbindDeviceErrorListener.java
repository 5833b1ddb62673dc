/*
 * Volley calls this when a request it is attached to fails before a reply can be read, such as on
 * no connection, a timeout or an HTTP error status; it closes the progress indicator and shows a
 * long generic network toast.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UnbindDeviceErrorListener implements Response.ErrorListener {

    final WatchSettingsActivity activity;

    UnbindDeviceErrorListener(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
