/*
 * Handles the result of a watch-info update. After progress is dismissed, a business error is
 * shown as a short toast. On success, the child info and track list are reloaded and a success
 * toast is shown.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchInfoResponseListener extends BaseJsonHandler {
    final BabyDetailActivity activity;

    WatchInfoResponseListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray responseArray) {
        Logger.d(BabyDetailActivity.TAG, "onResponse");
        activity.dismissProgress();

        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // False is passed to loadChildInfo, as in the other update handlers, and both reloads
            // start before the success toast.
            activity.loadChildInfo(false);
            activity.loadChildTrackList();
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
        }
    }
}
