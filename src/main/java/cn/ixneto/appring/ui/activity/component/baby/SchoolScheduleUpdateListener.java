/*
 * Handles the result of a school schedule update sent from SchoolInfoActivity: it hides progress,
 * logs the raw response, and on success shows a confirmation toast and then reloads the school
 * info.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolScheduleUpdateListener extends BaseJsonHandler {

    final SchoolInfoActivity activity;

    SchoolScheduleUpdateListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject oResponse, JSONArray aResponse) {
        // Hidden before the branch, so a following requestSchoolInfo runs without this indicator.
        activity.dismissProgress();
        Logger.log(SchoolInfoActivity.TAG, "response:" + oResponse);
        // A business error shows the server message. Only success reloads the school info.
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.school_schedule_update_succeed);
            activity.requestSchoolInfo();
        }
    }
}
