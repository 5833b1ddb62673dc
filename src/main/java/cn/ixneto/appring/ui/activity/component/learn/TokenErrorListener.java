/*
 * Shows the network error toast when the token request fails. Nothing is written, so any token
 * already stored in preferences stays in use.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;

class TokenErrorListener implements com.android.volley.Response.ErrorListener {
    final LearnManagerActivity activity;

    TokenErrorListener(LearnManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
