package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.RejectRecoderBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the rejected-stranger history reply, which is read as a list of RejectRecoderBean.
 */
public final class RejectHistoryCallback extends TypedResponseListener<RejectRecoderBean> {

    final RejectHistoryActivity historyActivity;

    RejectHistoryCallback(RejectHistoryActivity historyActivity, Class pojoClass) {
        super(pojoClass);
        this.historyActivity = historyActivity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject response, JSONArray array, RejectRecoderBean responseBean, List<RejectRecoderBean> beanList) {

        Logger.log(historyActivity.getTAG(), "array:" + array);
        // The progress is dismissed before the error check, so on success and on a business error
        // alike.
        historyActivity.dismissProgress();

        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // Only beanList is used here. responseBean is ignored.
            if (beanList == null) {
                Logger.log(historyActivity.getTAG(), "beanList is null");
            } else {
                historyActivity.refreshUI(beanList);
            }
        }
    }
}
