/*
 * Runs when the Alipay prepay request fails at the network level. Through the owning click
 * listener's activity, it dismisses the progress display and shows a short network-exception
 * toast.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrepayErrorListener implements Response.ErrorListener {
    final AliPayClickListener owner;

    PrepayErrorListener(AliPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.activity.dismissProgress();

        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
