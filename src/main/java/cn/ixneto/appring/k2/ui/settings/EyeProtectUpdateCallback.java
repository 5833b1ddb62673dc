/*
 * Handles the reply to an eye-protect setting upload, dismissing progress on every reply. A
 * business error resets the toggle to watchDetail's saved eyeshield flag and shows the server
 * message. Success shows a confirmation and hands the name and value captured at construction to
 * applyLocalChange, so the change applied locally matches what was uploaded.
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
 * 护眼设置上传回调
 */
class EyeProtectUpdateCallback extends BaseJsonHandler {
    private final EyeProtectActivity activity;
    private final String flagName;
    private final String flagValue;

    EyeProtectUpdateCallback(EyeProtectActivity activity, String name, String value) {
        this.activity = activity;
        this.flagName = name;
        this.flagValue = value;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray contentArray) {
        Logger.log("EyeProtectActivity", "onResponse");
        activity.dismissProgress();
        if (error != null) {
            activity.eyeProtectToggle.setChecked(activity.watchDetail.isEyeshieldPatternFlag());
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
            activity.applyLocalChange(flagName, flagValue);
        }
    }
}
