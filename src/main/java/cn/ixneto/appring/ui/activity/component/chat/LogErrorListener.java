/*
 * Volley error listener for a chat screen request that records the failure under the chat tag and
 * shows a short network-exception toast, keeping the activity open; the error object itself is
 * ignored.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LogErrorListener implements Response.ErrorListener {
    final ChatActivity activity;

    LogErrorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Logs and then toasts, but does not call dismissProgress, unlike LoadErrorListener.
        Logger.log(ChatActivity.TAG, "onErrorResponse");
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
