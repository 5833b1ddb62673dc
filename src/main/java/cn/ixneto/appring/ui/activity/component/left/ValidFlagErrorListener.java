/*
 * Volley calls this on a transport failure of the request it is attached to, such as no
 * connection, a timeout or an HTTP error status; it only closes the progress indicator and shows a
 * short generic network toast.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ValidFlagErrorListener implements Response.ErrorListener {

    final WatchSettingsActivity activity;

    ValidFlagErrorListener(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
