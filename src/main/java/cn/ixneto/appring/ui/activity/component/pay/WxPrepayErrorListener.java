/*
 * Error callback for the WeChat prepay request. Through the activity held by the owning
 * PayButtonClickListener, it dismisses the progress display and shows a short network-exception
 * toast.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WxPrepayErrorListener implements Response.ErrorListener {
    final PayButtonClickListener owner;

    WxPrepayErrorListener(PayButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
