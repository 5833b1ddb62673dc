/*
 * Handles the reply to deleting a friend from FriendDetailActivity: a business error is toasted,
 * while success toasts delete_friend_success, sets result code 5 and finishes the activity.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendDetailDeleteResponseListener extends BaseJsonHandler {
    final FriendDetailActivity activity;

    FriendDetailDeleteResponseListener(FriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject responseObj, JSONArray array) {
        Logger.debug(FriendDetailActivity.TAG, "response:" + responseObj);
        if(error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.delete_friend_success);
            activity.setResult(5);
            activity.finish();
        }
        // Runs on both branches, after finish on success, so the progress indicator is closed
        // whatever the outcome.
        activity.dismissProgress();
    }
}
