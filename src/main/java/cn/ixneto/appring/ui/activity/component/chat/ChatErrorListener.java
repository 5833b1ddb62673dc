/*
 * Volley error listener for the chat screen that hides the progress indicator and shows a long
 * network-exception toast, leaving the activity open.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatErrorListener implements Response.ErrorListener {
    final ChatActivity activity;

    ChatErrorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
