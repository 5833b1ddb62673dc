/*
 * Volley error listener that shows the generic network-exception short toast for every failure,
 * without logging, whatever kind of VolleyError arrives.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
    final FamilyTalkActivity activity;

    NetworkErrorListener(FamilyTalkActivity activity) { this.activity = activity; }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
