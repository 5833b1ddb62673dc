/*
 * Handles a failed trace request for MDPathHistoryActivity by dismissing its progress indicator,
 * hiding the seek fragment and showing a short network-exception toast.
 */
package cn.ixneto.appring.ui.activity.component.path;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

class MDTraceErrorListener implements Response.ErrorListener {
    final MDPathHistoryActivity activity;

    MDTraceErrorListener(MDPathHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        activity.hideSeekFragment();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
