/*
 * Handles the reply after WatchSettingsActivity sends a new class-time valid flag, which the
 * constructor captures. The dialog closes first. A failure restores the switch and toasts the
 * error, while success writes the flag into the activity's cached watch detail and toasts a
 * confirmation.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class ValidFlagCallback extends BaseJsonHandler {

    final WatchSettingsActivity activity;
    final boolean validFlag;

    ValidFlagCallback(WatchSettingsActivity activity, boolean validFlag) {
        this.activity = activity;
        this.validFlag = validFlag;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        Logger.debug("WatchSettingsActivity", "onResponse,response=" + response);
        activity.dismissProgressDialog();
        if (error != null) {
            // Sets the switch to the opposite of the sent value: if validFlag was true and the
            // server refuses, it shows off again.
            activity.classForbidToggle.setChecked(!validFlag);
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            if (activity.watchDetail == null) {
                return;
            }
            activity.watchDetail.getSchedule().setValidFlag(validFlag);
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
        }
    }
}
