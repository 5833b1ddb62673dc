/*
 * Handles the server reply to an auto-close update. It always hides the progress dialog first. On
 * a business error it rolls the toggle back to the stored flag and toasts the message; otherwise
 * it confirms and records the change locally.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class AutoCloseTimeResponseListener extends BaseJsonHandler {
    final WatchSettingsActivity activity;
    /**
     * Key and value are the ones that were sent, so on success saveLocalField can copy just that
     * field into the watch detail and the matching button.
     */
    final String key;
    final String value;

    AutoCloseTimeResponseListener(WatchSettingsActivity activity, String key, String value){
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response,JSONArray result) {
        Logger.info(WatchSettingsActivity.TAG, "onResponse");
        activity.dismissProgress();
        if(error != null){

            activity.autoCloseToggle.setChecked(activity.watchDetail.isAutoClosedFlag());
            ToastUtils2.showShortToast(error.getMessage());
        }else{
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
            activity.saveLocalField(key, value);
        }
    }
}
