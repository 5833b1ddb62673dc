/*
 * On a network failure of a setting request, dismisses progress and shows a short
 * network-exception toast without inspecting the error.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BabySettingErrorListener implements Response.ErrorListener {
    final BabyDetailActivity activity;

    BabySettingErrorListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
