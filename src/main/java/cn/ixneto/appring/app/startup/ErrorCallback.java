/*
 * Volley error listener for the access-ticket request made in RingApplication.idyNeedAccessToken.
 * Any failure only shows a short network-exception toast.
 */
package cn.ixneto.appring.app.startup;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorCallback implements Response.ErrorListener {
    final RingApplication app;
    ErrorCallback(RingApplication app){
        this.app=app;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
