/*
 * Volley error listener for a chat screen load that hides the progress indicator and shows a long
 * network-exception toast; the activity stays open.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoadErrorListener implements Response.ErrorListener {
    final ChatActivity activity;

    LoadErrorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
