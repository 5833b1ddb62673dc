/*
 * Handles a failed trace request for PathHistoryActivity: dismisses the progress indicator and
 * shows a long network-exception toast, leaving any path already drawn on the map as it is.
 */
package cn.ixneto.appring.ui.activity.component.path;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

 class TraceErrorListener implements Response.ErrorListener {
    final PathHistoryActivity activity;

    TraceErrorListener(PathHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
