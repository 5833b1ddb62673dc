/*
 * Handles the reply to a watch-info update from WatchSettingsActivity. It logs the raw JSON and
 * closes the progress dialog in every case, then toasts either the server's business-error message
 * or a fixed updated-successfully string. No cached state on the activity is touched.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchInfoCallback extends BaseJsonHandler {

    final WatchSettingsActivity activity;

    WatchInfoCallback(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        Logger.debug("WatchSettingsActivity", "onResponse,response=" + response);
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
        }
    }
}
