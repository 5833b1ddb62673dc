/*
 * Volley error listener for a call screen request: on any network failure it shows a short
 * network-exception toast and closes the activity.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CallErrorListener2 implements Response.ErrorListener {
    final CallActivity activity;

    CallErrorListener2(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
        this.activity.finish();
    }
}
