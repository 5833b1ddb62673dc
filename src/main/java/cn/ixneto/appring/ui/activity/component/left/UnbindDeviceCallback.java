/*
 * Finishes an unbind request for WatchSettingsActivity: after closing the progress indicator it
 * either shows the business error as a long toast or, on success, switches the screen to its
 * unbound state and clears the current watch id.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class UnbindDeviceCallback extends BaseJsonHandler {
    final WatchSettingsActivity activity;

    UnbindDeviceCallback(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject response, JSONArray itemArray) {
        activity.dismissProgress();

        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            return;
        }

        ToastUtils2.showLongToastRes(R.string.unbind_device_succeed);
        activity.showUnboundState();
        // Clearing the id in DataManager carries the unbinding beyond this screen; it happens
        // after the view update and only on success.
        DataManager.getInstance().setCurrentWatchId(null);
    }
}
