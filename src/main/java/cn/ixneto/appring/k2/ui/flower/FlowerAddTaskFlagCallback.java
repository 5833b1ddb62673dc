/*
 * Handles an add-task reply whose Data field is a boolean. After the progress indicator is
 * dismissed, a business error shows its message. Otherwise the activity sets its result and
 * finishes once Data reads as a boolean.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlowerAddTaskFlagCallback extends BaseJsonHandler {

    final FlowerAddTaskActivity activity;

    FlowerAddTaskFlagCallback(FlowerAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }

        Logger.log("FlowerAddTaskActivity", "response:" + response);
        try {
            // Checks only that Data is present and boolean; a JSONException here skips setResult
            // and finish and toasts the message instead.
            response.getBoolean("Data");
            activity.setResult(FlowerListActivity.REQUEST_CODE);
            activity.finish();
        } catch (JSONException e) {
            activity.dismissProgress();
            ToastUtils2.showLongToast(e.getMessage());
        }
    }
}
