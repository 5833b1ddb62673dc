/*
 * Completes a push-flag update. It always closes the loading dialog first, then shows any business
 * error; otherwise it records the new flag as the activity's result and shows a success toast.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdatePushFlagResponseListener extends BaseJsonHandler {
    /**
     * The value that was sent, kept so that the result intent reports exactly the flag the server
     * accepted.
     */
    private final boolean pushFlag;
    private final NotifyCenterActivity activity;

    UpdatePushFlagResponseListener(final NotifyCenterActivity activity, final boolean pushFlag) {
        this.activity = activity;
        this.pushFlag = pushFlag;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject response, JSONArray dataArray) {
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(NotifyCenterActivity.EXTRA_PUSH_FLAG, pushFlag);
        // setResult only stores the result; the caller receives it when this activity finishes.
        activity.setResult(NotifyCenterActivity.RESULT_PUSH_CHANGED, intent);

        ToastUtils2.showShortToastRes(R.string.baby_update_succeed);
    }
}
