/*
 * Handles the JSON reply of a delete request for CustomNotifyActivity. The reply is logged under
 * that activity's tag. A null business error toasts success, returns the activity's type as the
 * result code and finishes the screen, while any business error toasts its message.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class CustomNotifyDeleteTaskListener extends BaseJsonHandler {
    final CustomNotifyActivity activity;

    CustomNotifyDeleteTaskListener(CustomNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject json, JSONArray array) {
        Logger.log(CustomNotifyActivity.TAG, "response:" + json);
        if (error == null) {
            ToastUtils2.showShortToastRes(R.string.delete_task_success);
            // The result must be set before finish for the caller to receive it.
            activity.setResult(activity.type);
            activity.finish();
        } else {
            ToastUtils2.showShortToast(error.getMessage());
        }
    }

}
