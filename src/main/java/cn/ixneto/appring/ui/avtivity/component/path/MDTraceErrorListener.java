/*
 * Handles a Volley error for MDPathHistoryActivity: it closes the loading dialog, hides the seek
 * bar and shows a short network-exception toast, leaving pathTraceList as it was.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MDTraceErrorListener implements Response.ErrorListener {
    final MDPathHistoryActivity activity;

    MDTraceErrorListener(MDPathHistoryActivity a) {
        activity = a;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        activity.hideSeekBar();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
