/*
 * Volley error listener for chat requests: on any failure it logs under FamilyTalkActivity's tag
 * and shows a short network-exception toast, dropping the error details.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatErrorHandler implements Response.ErrorListener {
    final FamilyTalkActivity activity;

    ChatErrorHandler(FamilyTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(FamilyTalkActivity.TAG, "onErrorResponse");
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
