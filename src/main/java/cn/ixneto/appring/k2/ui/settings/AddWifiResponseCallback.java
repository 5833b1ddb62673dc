/*
 * Receives the server's JSON reply for AddOrEditWatchWifiActivity, logs it under the activity's
 * tag and closes the progress indicator before either branch runs. A business error is shown as a
 * short toast and the screen stays open.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.app.Activity;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class AddWifiResponseCallback extends BaseJsonHandler {

    final AddOrEditWatchWifiActivity activity;

    AddWifiResponseCallback(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        Logger.debug(activity.TAG, "response:" + response);
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // On success RESULT_OK is set before finishing, so a launching screen that checks for
            // RESULT_OK can refresh its data.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
