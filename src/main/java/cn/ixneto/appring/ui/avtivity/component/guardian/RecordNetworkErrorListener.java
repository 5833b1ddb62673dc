/*
 * Handles a Volley transport failure for RecordActivity by closing its loading dialog and showing
 * the long network-exception toast. It acts the same as RecordErrorListener and ignores the error
 * object.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RecordNetworkErrorListener implements Response.ErrorListener {

    final RecordActivity activity;

    RecordNetworkErrorListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
