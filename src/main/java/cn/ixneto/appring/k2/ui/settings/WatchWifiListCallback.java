/*
 * Takes a typed Wi-Fi list reply, dismissing progress first. A business error only shows the
 * server's message and keeps the current wifiBeans. On success the list is stored and
 * buildWifiItems runs before any null or empty check, so the items are rebuilt from whatever
 * arrived, null included. The checks after that only decide what is logged.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.WifiBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WIFI 列表回调
 */
class WatchWifiListCallback extends TypedJsonHandler<WifiBean> {
    private final WatchWifiActivity activity;

    WatchWifiListCallback(WatchWifiActivity activity, Class<WifiBean> responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject jsonObject, JSONArray contentArray, WifiBean bean, List<WifiBean> beanList) {
        Logger.log(activity.TAG, "array:" + contentArray);
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            activity.wifiBeans = beanList;
            activity.buildWifiItems();
            if (beanList == null) {
                Logger.log(activity.TAG, "beanList is null");
                return;
            }
            if (beanList.size() <= 0) {
                return;
            }
            Logger.log(activity.TAG, "beanList.size()=" + beanList.size());
        }
    }
}
