/*
 * Handles the server reply to a friend-approval request: a business error is shown as its message,
 * otherwise the boolean Data field picks a success or failure toast.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApproveResponseListener extends BaseJsonHandler {
    private final VerifyFriendActivity activity;

    ApproveResponseListener(final VerifyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject, JSONArray dataArray) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }

        try {
            // Data holds the approval outcome as a boolean; if it is missing or cannot be read as
            // one, getBoolean throws and the catch below only prints the trace, so no toast
            // appears.
            boolean result = jsonObject.getBoolean("Data");
            if (result) {
                ToastUtils2.showShortToast(activity.getString(R.string.add_friend_sucess));
            } else {
                ToastUtils2.showShortToast(activity.getString(R.string.add_friend_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
