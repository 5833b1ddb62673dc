/*
 * On a network failure of a child-data update, closes whichever progress UI the request used and
 * shows a long network-exception toast.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BabyUpdateErrorListener implements Response.ErrorListener {
    final BabyDetailActivity activity;
    final boolean showLoading;

    BabyUpdateErrorListener(BabyDetailActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With showLoading the dialog is dismissed directly. Otherwise the activity's shown flag
        // is cleared, and the dialog is dismissed only if hideProgress is set.
        if (showLoading) {
            activity.dismissProgress();
        } else {
            activity.setProgressShown(false);
            if (activity.hideProgress) {
                Logger.d(BabyDetailActivity.TAG, "hideProgressDialog when onErrorResponse");
                activity.dismissProgress();
            }
        }
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
