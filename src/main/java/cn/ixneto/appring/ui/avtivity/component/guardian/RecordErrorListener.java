/*
 * On a Volley transport error for a RecordActivity request, closes its loading dialog and shows
 * the long network-exception toast. The error object itself is not inspected.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RecordErrorListener implements Response.ErrorListener {

    final RecordActivity activity;

    RecordErrorListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
