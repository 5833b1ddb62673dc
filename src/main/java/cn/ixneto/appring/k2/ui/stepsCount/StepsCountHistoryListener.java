/*
 * Receives the parsed RankStepHistory response for a chosen day. It closes the progress dialog
 * first, so the dialog goes away in every branch. A business error shows its message as a toast;
 * otherwise the raw JSON is logged, and a non-null StepsCount is stored on the activity before
 * updateStepsViews, which reads that field.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.StepsCount;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class StepsCountHistoryListener extends TypedJsonHandler<StepsCount> {

    final StepsCountActivity activity;

    StepsCountHistoryListener(StepsCountActivity activity, Class<StepsCount> classz) {
        super(classz);

        this.activity = activity;
    }

    @Override
    protected void onTypedResult(
            BusinessError businessError
            , JSONObject jsonObject
            , JSONArray jsonArray
            , StepsCount responseBean
            , List<StepsCount> responseList) {

        activity.dismissProgressDialog();

        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
        } else {
            Logger.log("StepsCountActivity", "response:" + jsonObject);

            // A null bean is only logged, which leaves the previous numbers on screen.
            if (responseBean == null) {
                Logger.log("StepsCountActivity", "attention!responseBean is null");
            } else {
                activity.stepsCount = responseBean;
                activity.updateStepsViews();
            }

        }
    }
}
