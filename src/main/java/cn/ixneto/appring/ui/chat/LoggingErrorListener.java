/*
 * Volley error listener for FamilyTalkActivity requests: every failure is logged under that
 * activity's tag and shown as the generic network-exception toast, whatever the VolleyError holds.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoggingErrorListener implements Response.ErrorListener {
    final FamilyTalkActivity activity;

    LoggingErrorListener(FamilyTalkActivity activity) { this.activity = activity; }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug(FamilyTalkActivity.TAG, "onErrorResponse");
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
