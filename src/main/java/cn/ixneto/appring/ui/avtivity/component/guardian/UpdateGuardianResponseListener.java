/*
 * Sends the update-guardian reply to RecordActivity.handleResponse with the update-succeeded
 * message, the same path the add listener uses. It is built on BaseResponseListener's
 * onBusinessResult, which supplies no parsed beans.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateGuardianResponseListener extends BaseResponseListener {

    final RecordActivity activity;

    UpdateGuardianResponseListener(RecordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject errDetailField, JSONArray dataField) {
        activity.handleResponse(error, errDetailField, R.string.update_guardian_info_succeed);
    }
}
