package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.MagicClassBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the rejected-stranger history reply, which is read as a single MagicClassBean rather
 * than a list.
 */
public final class RejectHistoryCallback extends TypedResponseListener<MagicClassBean> {

    final RejectHistoryActivity historyActivity;

    RejectHistoryCallback(RejectHistoryActivity historyActivity, Class pojoClass) {
        super(pojoClass);
        this.historyActivity = historyActivity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject response, JSONArray array, MagicClassBean responseBean, List<MagicClassBean> beanList) {

        Logger.log(historyActivity.initActionBar(), "array:" + array);
        // The hook runs before the error check, so it fires on success and on a business error
        // alike.
        RejectHistoryActivity.invokeBaseHook(historyActivity);

        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // Only responseBean is used here. beanList is ignored.
            if (responseBean == null) {
                Logger.log(historyActivity.initActionBar(), "responseBean is null");
            } else {
                RejectHistoryActivity.pushHistory(historyActivity, responseBean);
            }
        }
    }
}
