/*
 * Volley error listener for private chat requests that logs the failure under the activity's tag
 * and then shows the network-exception toast.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrivateTalkLoggingErrorListener implements Response.ErrorListener {
    final PrivateTalkActivity activity;

    PrivateTalkLoggingErrorListener(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(PrivateTalkActivity.TAG, "onErrorResponse");
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
