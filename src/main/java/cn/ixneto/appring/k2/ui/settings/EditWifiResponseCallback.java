/*
 * Handles the server reply for AddOrEditWatchWifiActivity. The raw JSON is logged and the progress
 * indicator is dismissed whatever the outcome. A BusinessError only produces a short toast with
 * its message, so the user stays on the form.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.app.Activity;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class EditWifiResponseCallback extends BaseJsonHandler {

    final AddOrEditWatchWifiActivity activity;

    EditWifiResponseCallback(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        Logger.debug(activity.TAG, "response:" + response);
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // Setting RESULT_OK before finish() lets a caller that waits for RESULT_OK reload its
            // list.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
