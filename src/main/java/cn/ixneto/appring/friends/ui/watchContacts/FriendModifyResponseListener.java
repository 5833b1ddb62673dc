/*
 * Handles the server reply to a friend modification in FriendDetailActivity. After the reply is
 * logged, success toasts modify_friend_success, sets result code 6 and finishes the activity,
 * while a business error shows its message and leaves the screen open. dismissProgress is called
 * last in both branches, so the progress closes even after finish has been requested.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendModifyResponseListener extends BaseJsonHandler {
    final FriendDetailActivity activity;

    FriendModifyResponseListener(FriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject dataObject, JSONArray dataArray) {
        Logger.log(FriendDetailActivity.TAG, "response:"+dataObject);
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.modify_friend_success);
            activity.setResult(6);
            activity.finish();
        }
        activity.dismissProgress();
    }
}
