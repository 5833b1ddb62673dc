/*
 * Volley error listener for the audio-collect request. It shows a network-exception toast and
 * clears the application's collecting flag, so a later push can send a new request.
 */
package cn.ixneto.appring.app.startup;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PushErrorCallback implements Response.ErrorListener {
    final RingApplication app;
    PushErrorCallback(RingApplication app){
        this.app=app;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
        app.collecting=false;
    }
}
