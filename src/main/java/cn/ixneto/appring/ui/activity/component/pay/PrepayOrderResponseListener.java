/*
 * Handles the server reply to the Alipay prepay request. A business error is shown as a toast;
 * otherwise the Data string goes to the activity's fetchWxPrepay, which starts an AlipayTask. The
 * progress display is dismissed after the branch in every case.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PrepayOrderResponseListener extends BaseJsonHandler {
    final AliPayClickListener clickListener;

    PrepayOrderResponseListener(AliPayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onResult(BusinessError err, JSONObject json, JSONArray jsonArray) {
        Logger.debug(clickListener.activity.TAG, "array:" + json.toString());

        if (err != null) {
            ToastUtils2.showShortToast(err.getMessage());
        }
        else {
            try {
                String orderInfo = json.getString("Data");
                Logger.debug(clickListener.activity.TAG, "orderInfo:" + orderInfo);
                clickListener.activity.fetchWxPrepay(orderInfo);
            } catch (JSONException e) {
                // A missing Data field is only printed: no task is started, and progress is still
                // dismissed below.
                e.printStackTrace();
            }
        }

        clickListener.activity.dismissProgress();
    }
}
