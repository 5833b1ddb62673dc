/*
 * Handles the server reply after deleting a flower task from the add-task screen: success sends a
 * result back and closes the screen, while a business or parsing error is shown as a toast.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlowerDeleteTaskResponseListener extends BaseResponseListener {
    final FlowerAddTaskActivity activity;

    FlowerDeleteTaskResponseListener(FlowerAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError businessError, JSONObject jsonObjectData, JSONArray jsonArrayData) {
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            return;
        }
        Logger.debug("FlowerAddTaskActivity", "response:" + jsonObjectData);
        try {
            // Only whether Data reads as a boolean matters; even false closes the screen, while a
            // missing or non-boolean Data jumps to the catch.
            jsonObjectData.getBoolean("Data");
            activity.setResult(FlowerListActivity.REQUEST_CODE);
            activity.finish();
        } catch (JSONException e) {
            activity.dismissProgress();
            ToastUtils2.showLongToast(e.getMessage());
        }
    }
}
