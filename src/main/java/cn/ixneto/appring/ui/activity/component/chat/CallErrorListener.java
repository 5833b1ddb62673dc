/*
 * Volley error listener for a call request: on any network error it shows the network-exception
 * toast and finishes the ZenrimexCallActivity it holds.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CallErrorListener implements Response.ErrorListener {
    final ZenrimexCallActivity activity;

    CallErrorListener(ZenrimexCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
        activity.finish();
    }
}
