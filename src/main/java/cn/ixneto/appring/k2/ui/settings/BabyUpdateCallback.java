/*
 * Handles the JSON reply to an update sent from WatchSettingsActivity. The progress dialog is
 * closed in both cases, and then either the server's business-error message or a fixed success
 * string is toasted. Nothing else on the screen or in cached data changes.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyUpdateCallback extends BaseJsonHandler {

    final WatchSettingsActivity activity;

    BabyUpdateCallback(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.baby_update_succeed);
        }
    }
}
