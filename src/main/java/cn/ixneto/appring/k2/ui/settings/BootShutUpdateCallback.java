/*
 * Handles the server's reply to an auto-close setting upload, dismissing progress first on every
 * reply. A business error puts the toggle back to the activity's autoClosedFlag and shows the
 * server's message. Success shows a confirmation and passes the name and value captured at
 * construction to onSettingUpdated, so the activity records exactly what was sent.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开关机设置上传回调
 */
class BootShutUpdateCallback extends BaseJsonHandler {
    private final BootShutActivity activity;
    private final String flagName;
    private final String flagValue;

    BootShutUpdateCallback(BootShutActivity activity, String name, String value) {
        this.activity = activity;
        this.flagName = name;
        this.flagValue = value;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray contentArray) {
        Logger.log("BootShutActivity", "onResponse");
        activity.dismissProgress();
        if (error != null) {
            // This setChecked is not a press, so the checked listener skips it and nothing is
            // uploaded again.
            activity.autoCloseToggle.setChecked(activity.autoClosedFlag);
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
        activity.onSettingUpdated(flagName, flagValue);
    }
}
