/*
 * Handles the server reply to a save made from the auto-close settings screen. It always hides the
 * progress dialog first. On a business error it sets the auto-close toggle back from the
 * activity's autoClosed field and shows the error text. On success it shows the "updated" toast
 * and passes the saved key and value to applyTimeResult.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class BootShutSaveCallback extends BaseResponseListener {
    final BootShutActivity activity;
    final String key;
    final String value;

    BootShutSaveCallback(BootShutActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject response, JSONArray data) {
        Logger.log("BootShutActivity", "onResponse");
        activity.dismissProgressDialog();
        if (error != null) {
            // The toggle is reset from the stored flag, not from this request's value, so the
            // switch stops showing the change the server refused.
            activity.autoCloseToggle.setChecked(activity.autoClosed);
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
            // The activity is told about the new value only after the server has accepted it.
            activity.applyTimeResult(key, value);
        }
    }
}
