/*
 * Settles a school-time switch change in WatchSettingsActivity once the server replies. The switch
 * has already been moved by the user, and validFlag is the value that was sent; on a business
 * error the switch is flipped back, on success the cached schedule takes the new flag. Both paths
 * close the progress indicator and show a toast.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class ValidFlagCallback extends BaseJsonHandler {

    /**
     * The flag value sent with the request, not one read back from the reply.
     */
    final boolean validFlag;
    final WatchSettingsActivity activity;

    ValidFlagCallback(WatchSettingsActivity activity, boolean validFlag) {
        this.activity = activity;
        this.validFlag = validFlag;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject response, JSONArray itemArray) {
        Logger.log(WatchSettingsActivity.TAG, "onResponse,response=" + response);
        activity.dismissProgress();
        if (businessError != null) {
            // Example: turning the switch on sends true; if the server rejects it,
            // setChecked(false) puts the switch back off.
            activity.schoolTimeToggle.setChecked(!validFlag);
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }
        // A business error returns earlier, turns the toggle back and leaves the local flag
        // unchanged; without loaded details there is no flag to update.
        if (activity.watchDetail != null) {
            activity.watchDetail.getSchedule().setValidFlag(validFlag);
        }
        ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
    }
}
