/*
 * Handles the parsed reply to a flow update. The loading dialog is closed first. A business error
 * then reverts the toggle to flowEnabled and shows the server's message. A reply without one shows
 * a success toast and saves the result.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FlowLimitUpdateCallback extends BaseJsonHandler {
    final FlowLimitActivity activity;
    FlowLimitUpdateCallback(FlowLimitActivity activity){
        this.activity = activity;
    }
    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray) {
        Logger.log(FlowLimitActivity.TAG, "onResponse");
        activity.dismissProgress();
        if (businessError != null) {
            activity.flowToggle.setChecked(activity.flowEnabled);
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
            activity.saveResult();
        }
    }
}
