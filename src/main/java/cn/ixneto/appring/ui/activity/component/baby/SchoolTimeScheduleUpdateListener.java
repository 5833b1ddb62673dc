/*
 * Handles the result of a school schedule update sent from SchoolTimeActivity: it logs the raw
 * response, shows the server message on error, and on success shows a confirmation toast and
 * reloads the school info.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolTimeScheduleUpdateListener extends BaseJsonHandler {

    final SchoolTimeActivity activity;

    SchoolTimeScheduleUpdateListener(SchoolTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject oResponse, JSONArray aResponse) {
        Logger.log(SchoolTimeActivity.TAG, "response:" + oResponse);
        // Progress is hidden only on error; on success it stays visible while
        // fetchSchoolInfo(false) reloads the data.
        if (error != null) {
            activity.dismissProgress();
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.school_schedule_update_succeed);
            activity.fetchSchoolInfo(false);
        }
    }
}
