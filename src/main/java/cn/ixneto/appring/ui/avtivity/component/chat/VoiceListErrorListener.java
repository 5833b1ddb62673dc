/*
 * Handles a failed new-voice request with a short network-exception toast only; the loading dialog
 * is left as it is, and the voice cursor does not change.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VoiceListErrorListener implements Response.ErrorListener {
    private final ChatActivity activity;

    VoiceListErrorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError dummySilent) {
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
