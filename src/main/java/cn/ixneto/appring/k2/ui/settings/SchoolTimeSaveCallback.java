package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the reply to adding or updating a class-time schedule; on success the editor closes and
 * the list reloads.
 */
class SchoolTimeSaveCallback extends BaseJsonHandler {
    final SchoolTimeActivity activity;

    SchoolTimeSaveCallback(SchoolTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        ToastUtils2.showShortToastRes(R.string.school_schedule_update_succeed);
        activity.finish();
    }
}
