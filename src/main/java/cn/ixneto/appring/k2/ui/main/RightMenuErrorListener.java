/*
 * Shows the same short network-exception toast for every Volley error, whatever its type or
 * message.
 */
package cn.ixneto.appring.k2.ui.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RightMenuErrorListener implements Response.ErrorListener {

    final RightMenuFragment fragment;

    RightMenuErrorListener(RightMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
