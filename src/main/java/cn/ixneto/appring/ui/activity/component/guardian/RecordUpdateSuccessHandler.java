/*
 * Forwards the reply to an update request to RecordActivity.onFamilyNumResult with the
 * update-success string; as a BaseJsonHandler it gets only error, response and the data array.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;

import org.json.JSONArray;
import org.json.JSONObject;

class RecordUpdateSuccessHandler extends BaseJsonHandler {
    final RecordActivity activity;

    RecordUpdateSuccessHandler(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray data) {
        activity.onFamilyNumResult(error, response, R.string.update_guardian_info_succeed);
    }
}
