/*
 * Reacts to a Volley request error for a chat activity by hiding the activity's progress indicator
 * and showing the network-exception message as a long toast.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatActivityNetworkErrorListener implements Response.ErrorListener {

    final BaseChatActivity activity;

    ChatActivityNetworkErrorListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
