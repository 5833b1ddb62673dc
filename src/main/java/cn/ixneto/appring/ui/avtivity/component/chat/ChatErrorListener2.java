/*
 * Volley error listener for chat requests: any failure is logged under the chat activity's tag and
 * reported with a short toast.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatErrorListener2 implements Response.ErrorListener {

    final ChatActivity activity;

    ChatErrorListener2(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(ChatActivity.TAG, "onErrorResponse");
        // Every error type gets this same message; the VolleyError itself is not read.
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
