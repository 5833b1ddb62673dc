/*
 * Handles the reply to a call-charge query request, and dismisses progress after either outcome.
 * On success it shows a confirmation toast and clears the input box. Only type 3, the free-text
 * query from the input box, is also added as a local record, because types 1 and 2 send empty
 * content.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class CallChargeSendCallback extends BaseJsonHandler {
    private final CallChargeActivity activity;
    private final int type;
    private final String content;

    CallChargeSendCallback(CallChargeActivity activity, int type, String cont) {
        this.activity = activity;
        this.type = type;
        content = cont;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray contentArray) {
        Logger.log("CallChargeActivity", "array:" + contentArray);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.call_charge_query_send_sucess);
            if (type == 3) {
                activity.addLocalRecord(content);
            }
            // The box is cleared only on success, so a failed query leaves the typed text in place
            // for another try.
            activity.chargeQueryEdit.setText("");
        }

        activity.dismissProgress();
    }
}
