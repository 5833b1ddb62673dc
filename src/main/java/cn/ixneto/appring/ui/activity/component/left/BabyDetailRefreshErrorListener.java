/*
 * On a failed refresh request, closes the detail activity's progress indicator and shows a long
 * network-exception toast, whatever the error was.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BabyDetailRefreshErrorListener implements Response.ErrorListener {
    final BabyDetailActivity activity;

    BabyDetailRefreshErrorListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
