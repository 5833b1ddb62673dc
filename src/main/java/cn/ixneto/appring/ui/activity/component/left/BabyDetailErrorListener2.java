/*
 * On a network failure, dismisses the detail activity's progress indicator and shows a long
 * network-error toast; the VolleyError itself is not examined.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BabyDetailErrorListener2 implements Response.ErrorListener {
    final BabyDetailActivity activity;

    BabyDetailErrorListener2(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
