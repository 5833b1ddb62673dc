/*
 * Handles a failed network request for a chat activity: it closes the activity's progress
 * indicator and then shows the network-exception text as a long toast.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatActivityErrorListener implements Response.ErrorListener {
    final BaseChatActivity activity;

    ChatActivityErrorListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismiss comes first, so the progress indicator never stays on screen after the failure.
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
