/*
 * Handles a custom notify delete reply after the base listener has split out any business error.
 * An error shows the server's message and keeps the screen open. Success shows the delete toast,
 * returns the activity's type as the result code and closes the screen.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class CustomNotifyDeleteResponseListener extends BaseResponseListener {
    final CustomNotifyActivity activity;

    CustomNotifyDeleteResponseListener(CustomNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(final BusinessError businessError, final JSONObject response, final JSONArray data) {
        Logger.log(CustomNotifyActivity.TAG, "response:" + response);

        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.delete_task_success);
            activity.setResult(activity.type);
            activity.finish();
        }
    }
}
