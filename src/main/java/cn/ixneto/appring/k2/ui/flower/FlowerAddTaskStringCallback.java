/*
 * Handles an add-task reply whose Data field is read as a string. The progress indicator is
 * dismissed first, and a business error shows its message. When Data can be read, the activity
 * sets its result and finishes; a JSON error keeps it open with a toast.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlowerAddTaskStringCallback extends BaseJsonHandler {

    final FlowerAddTaskActivity activity;

    FlowerAddTaskStringCallback(FlowerAddTaskActivity activity) {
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
            // Throws when Data is missing
            response.getString("Data");
            // REQUEST_CODE is passed as the result code that the calling screen receives.
            activity.setResult(FlowerListActivity.REQUEST_CODE);
            activity.finish();
        } catch (JSONException e) {
            activity.dismissProgress();
            ToastUtils2.showLongToast(e.getMessage());
        }
    }
}
