/*
 * Handles a failed guardian-list request from ChatActivity by dismissing the loading dialog and
 * showing a long network-exception toast; guardians keeps its previous value.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GuardianListErrorListener implements Response.ErrorListener {

    private final ChatActivity activity;

    GuardianListErrorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        //TODO 需要检测当前网络状态
        ToastUtils.showLongToastRes(R.string.network_exception);
    }

}
