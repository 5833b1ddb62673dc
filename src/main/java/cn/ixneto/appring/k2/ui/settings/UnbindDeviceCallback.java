/*
 * Handles the reply to an unbind request from WatchSettingsActivity and closes the dialog first in
 * either case. Errors show the server message as a long toast. Success shows a long confirmation,
 * switches the screen to its unbound state and clears the current watch id held by DataManager.
 */
package cn.ixneto.appring.k2.ui.settings;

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
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            ToastUtils2.showLongToastRes(R.string.unbind_device_succeed);
            activity.showUnbound();
            DataManager.getInstance().setCurrentWatchId(null);
        }
    }
}
