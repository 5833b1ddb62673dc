/*
 * When a chat menu request fails at the network level, this closes the activity's progress dialog
 * and shows the network-exception text as a short toast. Unlike the success handler, it leaves the
 * adapter as it was.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatMenuErrorListener implements Response.ErrorListener {

    final ChatMenuActivity activity;

    ChatMenuErrorListener(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

}
