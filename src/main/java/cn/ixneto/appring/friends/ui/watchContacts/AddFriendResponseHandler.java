/*
 * Handles the parsed reply to an add-friend request on AddFriendActivity. On a business error it
 * shows the error's message. On success it shows a toast, sets result code 4, and then either
 * closes the screen or reads the new friend's id from the response's "Data" field and starts the
 * image upload.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddFriendResponseHandler extends BaseJsonHandler {
    final AddFriendActivity activity;

    AddFriendResponseHandler(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray jsonData) {
        Logger.log(AddFriendActivity.TAG, "response:" + response);
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.add_friend_success);
            activity.setResult(4);
            // A null outputImageUri means there is nothing to upload, so the activity finishes at
            // once; otherwise it stays open while uploadImage runs.
            if (activity.outputImageUri == null) {
                activity.finish();
            } else {
                try {
                    activity.friendId = response.getString("Data");
                    Logger.log(AddFriendActivity.TAG, "mFriendId:" + activity.friendId);
                    activity.uploadImage();
                } catch (JSONException e) {
                    activity.dismissProgress();
                    e.printStackTrace();
                }
            }
        }
    }
}
