/*
 * Handles the parsed JSON reply for BirthdayActivity. The reply is logged first. A null business
 * error shows a success toast and closes the screen with a result, while any business error shows
 * the server's message and leaves the screen open.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class BirthdayAddTaskListener
        extends BaseJsonHandler {
    final BirthdayActivity activity;

    BirthdayAddTaskListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject resultObj, JSONArray resultList) {
        Logger.log(BirthdayActivity.TAG, "response:" + resultObj);
        if (error == null) {
            ToastUtils2.showShortToastRes(R.string.add_task_success);
            // The result code is the activity's type field rather than a fixed constant, and it
            // must be set before finish for the caller to receive it.
            activity.setResult(activity.type);
            activity.finish();
        } else {
            ToastUtils2.showShortToast(error.getMessage());
        }

    }
}
