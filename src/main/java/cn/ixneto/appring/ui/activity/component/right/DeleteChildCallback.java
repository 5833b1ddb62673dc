/*
 * Handles the server reply to deleting a child. On error the message is toasted. On success the
 * child is removed from the shared data and the list is refreshed. If no children remain, the app
 * restarts at login.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class DeleteChildCallback extends BaseJsonHandler {

    final BabyListActivity activity;

    DeleteChildCallback(BabyListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray) {
        this.activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            return;
        }
        // selectedPosition must still index the deleted child in the shared list, because removal
        // goes by that position.
        DataManager.getInstance().removeSelectedChildInfo(this.activity.selectedPosition);
        this.activity.adapter.notifyDataSetChanged();
        if (DataManager.getInstance().getChildTrackInfos().size() <= 0) {
            ToastUtils2.showLongToastRes(R.string.no_device_tip);
            Intent intent = new Intent(this.activity, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK wipes the whole task, so login becomes the only screen
            // left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.activity.startActivity(intent);
        }
    }
}
