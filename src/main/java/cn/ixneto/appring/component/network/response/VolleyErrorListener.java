/*
 * Handles transport failures of the call refusal request by showing the generic network_exception
 * toast; the VolleyError's own details are not used.
 */
package cn.ixneto.appring.component.network.response;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VolleyErrorListener implements Response.ErrorListener {
    final CallInviteResponse outer;

    VolleyErrorListener(CallInviteResponse outer) {
        this.outer = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
