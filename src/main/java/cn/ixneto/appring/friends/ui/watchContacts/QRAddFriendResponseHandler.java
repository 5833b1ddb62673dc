/*
 * Handles the typed reply to a QR add-friend request. After the base class's handling, it hides
 * progress. On error it shows the error's message; on success it shows a long toast, sets result
 * code 4 and finishes the activity.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class QRAddFriendResponseHandler extends TypedJsonHandler {
        final AddFriendByQRActivity activity;

        QRAddFriendResponseHandler(AddFriendByQRActivity qRAddFriendActivity) {
            this.activity = qRAddFriendActivity;
        }

        @Override
        protected void onTypedResult(BusinessError error, JSONObject response, JSONArray jsonData, Object rawData, List dataList) {
            super.onTypedResult(error, response, jsonData, rawData,dataList);
            activity.dismissProgress();
            if (error != null) {
                // lastScanResult is reset to an empty string only on failure; on success the
                // activity finishes instead.
                activity.lastScanResult = "";
                ToastUtils2.showShortToast(error.getMessage());
            } else {
                ToastUtils2.showLongToastRes(R.string.add_friend_sucess);
                activity.setResult(4);
                activity.finish();
            }
        }
    }
