/*
 * Handles the typed baby-detail result. Progress is dismissed first on every path. A business
 * error is shown as a long toast. Otherwise the parsed bean replaces activity.babyDetail and is
 * bound to the views.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyDetailResponseListener extends TypedJsonHandler<BabyDetailBean> {
    final BabyDetailActivity activity;

    BabyDetailResponseListener(BabyDetailActivity activity, Class<BabyDetailBean> beanClazz) {
        super(beanClazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, BabyDetailBean responseBean, List<BabyDetailBean> responseBeanList) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            Logger.d(BabyDetailActivity.TAG, "response:" + response);
            // A successful response with no parsed bean leaves the old babyDetail and views as
            // they were; only a log line records it.
            if (responseBean == null) {
                Logger.d(BabyDetailActivity.TAG, "attention!responseBean is null");
                return;
            }
            // Stored before binding, because the grade, sex and birthday pickers compare new picks
            // against activity.babyDetail.
            activity.babyDetail = responseBean;
            BabyDetailActivity.callBindBabyDetail(activity, responseBean);
        }
    }
}
