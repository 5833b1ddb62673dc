/*
 * Applies the outcome of the delete-friend-logs request: a business error becomes a toast, while
 * success empties the shared message list, refreshes the list view and hides the clear button.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.view.View;

import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class ClearResponseListener extends BaseJsonHandler {
    private final VerifyFriendActivity activity;

    ClearResponseListener(final VerifyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject, JSONArray dataArray) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            activity.friendMessages.clear();
            // adapter is only assigned in appendFriends, so this line needs a page to have been
            // appended first.
            activity.adapter.notifyDataSetChanged();
            activity.clearButton.setVisibility(View.GONE);
        }
    }
}
