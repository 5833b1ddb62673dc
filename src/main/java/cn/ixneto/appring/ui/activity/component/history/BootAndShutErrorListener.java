/*
 * On any Volley failure of the work-log request, this closes the loading dialog that
 * requestWorkLog opened and shows a short network-error toast.
 */
package cn.ixneto.appring.ui.activity.component.history;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BootAndShutErrorListener implements Response.ErrorListener {
    final BootAndShutRecordActivity activity;

    BootAndShutErrorListener(BootAndShutRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
