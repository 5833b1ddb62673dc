/*
 * Handles the server reply after adding a task, which carries a boolean Data field. The progress
 * indicator is dismissed first. A business error or a false Data shows a long toast and keeps the
 * screen open, while a true Data sets the result and finishes the activity.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlowerAddTaskBooleanCallback extends BaseJsonHandler {

    final FlowerAddTaskActivity activity;

    FlowerAddTaskBooleanCallback(FlowerAddTaskActivity activity) {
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
        // getBoolean throws JSONException if Data is missing or can't be read as a boolean, and
        // that goes to the catch below.
        try {
            // 结果为boolean类型
            if (!response.getBoolean("Data")) {
                ToastUtils2.showLongToast("Request failed");
                return;
            }
            // Only a true result finishes with result 1.
            activity.setResult(FlowerListActivity.REQUEST_CODE);
            activity.finish();
        } catch (JSONException e) {
            // Any JSON problem shows the exception message, and the activity stays open.
            activity.dismissProgress();
            ToastUtils2.showLongToast(e.getMessage());
        }
    }
}
