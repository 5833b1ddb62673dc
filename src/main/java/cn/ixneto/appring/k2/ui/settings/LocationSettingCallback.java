package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the reply to a trace upload change; on success the current child keeps the sent flag.
 */
class LocationSettingCallback extends BaseJsonHandler {
    final LocationSettingActivity activity;
    final boolean traceUploadSwitch;

    LocationSettingCallback(LocationSettingActivity activity, boolean traceUploadSwitch) {
        this.activity = activity;
        this.traceUploadSwitch = traceUploadSwitch;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        DataManager.getInstance().getCurrentChildInfo().setTraceUploadSwitch(traceUploadSwitch);
        ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
    }
}
