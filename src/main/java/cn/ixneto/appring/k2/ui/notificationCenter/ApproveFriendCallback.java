/*
 * Reports the result of a friend-approval request to the user as a toast. A business error shows
 * the server's message. Otherwise the boolean Data field of the response chooses between the
 * success and failure strings.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApproveFriendCallback extends BaseResponseListener {

    final VerifyFriendActivity verifyActivity;

    ApproveFriendCallback(VerifyFriendActivity verifyActivity) {
        this.verifyActivity = verifyActivity;
    }

    @Override
    protected void onBusinessResult(BusinessError businessError, JSONObject response, JSONArray data) {


        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            try {
                // getBoolean throws JSONException when Data is missing or cannot be read as a
                // boolean. The catch below only prints the trace, so in that case the user sees no
                // toast at all.
                boolean responseData = response.getBoolean("Data");
                if (responseData) {
                    ToastUtils2.showShortToast(verifyActivity.getString(R.string.add_friend_sucess));
                } else {
                    ToastUtils2.showShortToast(verifyActivity.getString(R.string.add_friend_fail));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
