/*
 * Handles an untyped reply for RejectStrangerActivity. It logs the response, closes the progress
 * dialog, and shows the server's message on a business error. A successful reply leads to no UI
 * update here.
 */
package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RejectStrangerStatusCallback extends BaseResponseListener {

    final RejectStrangerActivity strangerActivity;

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject response, JSONArray data) {
        Logger.log(strangerActivity.getTAG(), "response:" + response);
        // The progress is dismissed before both checks, so on every reply, including a null response.
        strangerActivity.dismissProgress();

        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else if (response == null) {
            Logger.log(strangerActivity.getTAG(), "response is null");
        }
    }

    RejectStrangerStatusCallback(RejectStrangerActivity strangerActivity) {
        this.strangerActivity = strangerActivity;
    }
}
