/*
 * Parses the watch-detail reply into a WatchDetailBean through TypedJsonHandler, whose constructor
 * takes the target class. After logging and closing the dialog, an error only toasts. On success
 * the bean is cached on WatchSettingsActivity and passed to applyDetail, and ValidFlagCallback
 * later updates that cached detail.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.WatchDetailBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchDetailCallback extends TypedJsonHandler<WatchDetailBean> {

    final WatchSettingsActivity activity;

    WatchDetailCallback(WatchSettingsActivity activity, Class<WatchDetailBean> typeClz) {
        super(typeClz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array, WatchDetailBean bean, List<WatchDetailBean> dataList) {
        Logger.debug("WatchSettingsActivity", "onResponse,response=" + response);
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            activity.watchDetail = bean;
            activity.applyDetail(activity.watchDetail);
        }
    }
}
