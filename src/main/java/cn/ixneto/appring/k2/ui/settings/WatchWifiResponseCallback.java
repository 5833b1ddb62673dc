/*
 * Handles the business reply to AddOrEditWatchWifiActivity's request. It logs the raw response
 * under the activity's TAG and hides the progress dialog. A business error only shows its message
 * and keeps the screen open. Success sets RESULT_OK and finishes the activity, so the screen that
 * started it receives the result.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.app.Activity;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchWifiResponseCallback extends BaseResponseListener {
    final AddOrEditWatchWifiActivity activity;

    WatchWifiResponseCallback(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject response, JSONArray data) {
        Logger.log(activity.TAG, "response:" + response);
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // The result has to be set before finish so that it is delivered to the calling
            // screen.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
