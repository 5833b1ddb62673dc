/*
 * Handles the server reply to adding a flower task. The progress indicator is dismissed first. A
 * business error or a malformed reply shows its message in a long toast and leaves the screen
 * open. A good reply sets FlowerListActivity.REQUEST_CODE as the result and closes the activity.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddTaskResponseListener extends BaseResponseListener {
    final FlowerAddTaskActivity activity;

    AddTaskResponseListener(FlowerAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject response, JSONArray array) {
        this.activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }
        Logger.log("FlowerAddTaskActivity", "response:" + response);
        try {
            // The value read here is not used; the call only throws JSONException when Data is
            // missing or is not a boolean.
            response.getBoolean("Data");
            this.activity.setResult(FlowerListActivity.REQUEST_CODE);
            this.activity.finish();
        } catch (JSONException e) {
            this.activity.dismissProgress();
            ToastUtils2.showLongToast(e.getMessage());
        }
    }
}
