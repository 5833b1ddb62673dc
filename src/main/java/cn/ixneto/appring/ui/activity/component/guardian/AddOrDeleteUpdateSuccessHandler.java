/*
 * Passes the reply to an update request from AddOrDeleteRecordActivity to deliverFamilyNumResponse
 * with the update-success string; being a BaseJsonHandler, it receives only error, response and
 * the raw data array.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;

import org.json.JSONArray;
import org.json.JSONObject;

class AddOrDeleteUpdateSuccessHandler extends BaseJsonHandler {
    final AddOrDeleteRecordActivity activity;

    AddOrDeleteUpdateSuccessHandler(AddOrDeleteRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray data) {
        AddOrDeleteRecordActivity.deliverFamilyNumResponse(activity, error, response, R.string.update_guardian_info_succeed);
    }
}
