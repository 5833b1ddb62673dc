/*
 * Processes a typed call-charge record list from the server. A business error only shows a toast,
 * and a null list is only logged. An empty list refreshes the adapter and scrolls to the end
 * without moving the sync point. A non-empty list is appended and saved through the activity. The
 * last element's time tick becomes lastSyncTime, which is also persisted per child.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.CallChargeBean;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话费记录回调
 */
class CallChargeListCallback extends TypedJsonHandler<CallChargeBean> {
    private final CallChargeActivity activity;

    CallChargeListCallback(CallChargeActivity activity, Class<CallChargeBean> responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject jsonObject, JSONArray contentArray, CallChargeBean bean,
                                 List<CallChargeBean> beanList) {
        Logger.log("CallChargeActivity", "array:" + contentArray);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            if (beanList == null) {
                Logger.log("CallChargeActivity", "beanList is null");
                return;
            }
            if (beanList.size() <= 0) {
                activity.chargeAdapter.notifyDataSetChanged();
                activity.scrollToEnd();
                return;
            }
            Logger.log("CallChargeActivity", "beanList.size()=" + beanList.size());
            activity.addChargesAndSave(beanList);
            CallChargeBean latestBean = beanList.get(beanList.size() - 1);
            // The sync time is taken from the last element as the server returned it, and only
            // after addChargesAndSave has run.
            activity.lastSyncTime = latestBean.getTimeTick();

            // %d needs an integral child id; for child id 42 the key is CALL_CHARGE_LAST_TIME_42,
            // so each child keeps its own sync point.
            String key = String.format("%s%d", "CALL_CHARGE_LAST_TIME_",
                DataManager.getInstance().getCurrentChildInfo().getChildId());
            PreferenceUtils.putLong2("CallChargeActivity", key, activity.lastSyncTime);
        }
    }
}
