/*
 * Volley error callback for private voice uploads: it logs under PrivateTalkActivity's TAG3 and
 * shows the short network-exception toast, with no other effect on the screen or its state.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrivateChatSendErrorListener implements Response.ErrorListener {
    final PrivateTalkActivity activity;

    PrivateChatSendErrorListener(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug(PrivateTalkActivity.TAG3, "onErrorResponse");
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
