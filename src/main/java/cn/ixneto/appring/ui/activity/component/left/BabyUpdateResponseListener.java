/*
 * Handles the result of a child-data update. Progress is closed with the same showLoading logic as
 * BabyUpdateErrorListener. Then either the business error is toasted, or success is reported and
 * both the child info and the track list are reloaded.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyUpdateResponseListener extends BaseJsonHandler {
    final BabyDetailActivity activity;
    final boolean showLoading;

    BabyUpdateResponseListener(BabyDetailActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray responseArray) {
        Logger.d(BabyDetailActivity.TAG, "onResponse");
        if (showLoading) {
            activity.dismissProgress();
        } else {
            // In the non-loading mode the flag is always cleared, but the dialog closes only when
            // activity.hideProgress is true.
            activity.setProgressShown(false);
            if (activity.hideProgress) {
                Logger.d(BabyDetailActivity.TAG, "hideProgressDialog when onResponse");
                activity.dismissProgress();
            }
        }

        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            ToastUtils2.showLongToastRes(R.string.baby_update_succeed);
            // The reloads follow only a successful update, so the screen picks up the saved value;
            // false is passed to loadChildInfo.
            activity.loadChildInfo(false);
            activity.loadChildTrackList();
        }
    }
}
