/*
 * Applies the white-list status reply to RejectStrangerActivity. The reply is read as a single
 * WhiteListStatusBean, and the list form passed alongside it is ignored. The progress dialog
 * closes first. After that, a business error becomes a toast and a non-null bean is handed to
 * refreshUI.
 */
package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.WhiteListStatusBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RejectStrangerCallback extends TypedResponseListener<WhiteListStatusBean> {

    final RejectStrangerActivity strangerActivity;

    RejectStrangerCallback(RejectStrangerActivity strangerActivity, Class pojoClass) {
        super(pojoClass);
        this.strangerActivity = strangerActivity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject response, JSONArray array,
                            WhiteListStatusBean responseBean, List<WhiteListStatusBean> beanList) {
        // Logs the raw response object rather than the array, because only the single bean is used
        // below.
        Logger.log(strangerActivity.getTAG(), "response:" + response);

        // Dismissed before the error check, so the dialog closes on success and on a business
        // error alike.
        strangerActivity.dismissProgress();

        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // A null bean is only logged. refreshUI is not called, so the shown state stays as it
            // was.
            if (responseBean == null) {
                Logger.log(strangerActivity.getTAG(), "responseBean is null");
            } else {
                strangerActivity.refreshUI(responseBean);
            }
        }
    }
}
