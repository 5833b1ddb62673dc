/*
 * Handles the server's reply to a schedule update for SchoolTimeActivity. A business error
 * dismisses the loading dialog and shows the server's message. Success shows a confirmation toast
 * and fetches the schedule again.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ScheduleUpdateResponse extends BaseResponseListener {

    private final SchoolTimeActivity activity;

    ScheduleUpdateResponse(SchoolTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray) {
        Logger.log(SchoolTimeActivity.TAG, "response:" + jsonObject);
        if (businessError != null) {
            //进度条关闭
            activity.dismissLoadingDialog();
            ToastUtils.showShortToast(businessError.getMessage());
        } else {
            // On success the loading dialog is not dismissed here before the refreshed schedule is
            // requested with false.
            ToastUtils.showShortToastRes(R.string.school_schedule_update_succeed);
            //刷新
            activity.sendGetScheduleRequest(false);
        }
    }
}
