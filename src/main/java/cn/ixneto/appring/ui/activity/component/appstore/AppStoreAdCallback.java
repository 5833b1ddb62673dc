/*
 * Handles the reply to a mode-change request from AppStoreSettingActivity. On error it shows the
 * message and falls back to the activity's confirmed updateMode. On success the requested mode
 * becomes the confirmed one. In both cases it reapplies the mode and dismisses the progress
 * indicator.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AppStoreAdBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AppStoreAdCallback extends TypedJsonHandler<AppStoreAdBean> {
    final AppStoreSettingActivity activity;
    final int requestedMode;

    AppStoreAdCallback(AppStoreSettingActivity activity, Class beanClass, int requestedMode) {
        super(beanClass);
        this.activity = activity;
        this.requestedMode = requestedMode;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject originJson, JSONArray paramArr, AppStoreAdBean resultBean, List<AppStoreAdBean> resultArr) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            // Resetting currentUpdateMode keeps it matched to the confirmed updateMode after a
            // failure.
            activity.currentUpdateMode = activity.updateMode;
            activity.applyUpdateMode(activity.updateMode);
        } else {
            // On success, requestedMode becomes the confirmed mode.
            activity.updateMode = requestedMode;
            activity.applyUpdateMode(requestedMode);
        }
        activity.dismissProgress();
    }
}
