/*
 * Handles the parsed step-history response. It first hides the progress dialog. It then either
 * toasts a business error's message or stores the returned StepsCount on the activity and
 * refreshes the rank display. The Class argument is passed to the TypedResponseListener
 * constructor.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.k2.entity.StepsCount;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class StepHistoryResponseListener extends TypedResponseListener<StepsCount> {
    final StepsCountActivity activity;
    StepHistoryResponseListener(StepsCountActivity stepsCountActivity, Class bean) {
        super(bean);
        activity = stepsCountActivity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject responseObject, JSONArray arrayObject, StepsCount responseBean, List<StepsCount> responseBeanList) {
        // Runs before any branch, so the dialog closes on every path, including the early return.
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            Logger.log("StepsCountActivity", "response:" + responseObject);

            // A missing bean is only logged, and the activity keeps its previous stepsCount and
            // display.
            if (responseBean == null) {
                Logger.log("StepsCountActivity", "attention!responseBean is null");
                return;
            }
            // Assigned before showRankInfo is called, so the refresh runs after the activity holds
            // the new bean.
            activity.stepsCount = responseBean;
            activity.showRankInfo();
        }
    }
}
