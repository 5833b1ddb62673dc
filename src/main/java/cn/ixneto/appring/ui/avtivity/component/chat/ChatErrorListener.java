/*
 * Handles a failed child-detail request from ChatActivity: the loading dialog is dismissed and a
 * long network-exception toast is shown.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatErrorListener implements Response.ErrorListener {

    private final ChatActivity activity;

    ChatErrorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        //TODO 需要检测当前网络状态
        ToastUtils.showLongToastRes(R.string.network_exception);
    }

}
