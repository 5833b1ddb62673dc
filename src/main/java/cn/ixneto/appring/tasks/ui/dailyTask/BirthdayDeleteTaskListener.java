/*
 * Completes a delete request from BirthdayActivity. The raw JSON reply is logged first. A null
 * business error toasts success, sets the result and closes the screen; otherwise the server's
 * error message is toasted and the screen stays open.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class BirthdayDeleteTaskListener
        extends BaseJsonHandler {
    final BirthdayActivity activity;

    BirthdayDeleteTaskListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject json, JSONArray array) {
        Logger.log(BirthdayActivity.TAG, "response:" + json);

        if (error == null) {
            ToastUtils2.showShortToastRes(R.string.delete_task_success);

            // The result is set before finish so that the caller receives it; the activity's type
            // field doubles as the result code.
            activity.setResult(activity.type);
            activity.finish();
        } else {
            ToastUtils2.showShortToast(error.getMessage());
        }

    }
}
