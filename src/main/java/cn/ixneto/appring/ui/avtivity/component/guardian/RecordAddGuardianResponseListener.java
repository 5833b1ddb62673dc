/*
 * Forwards the add-guardian reply to RecordActivity.handleResponse with the add-succeeded message,
 * and leaves dialog, toast and navigation handling to that method.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RecordAddGuardianResponseListener extends TypedResponseListener {

    final RecordActivity activity;

    RecordAddGuardianResponseListener(RecordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BusinessError error, JSONObject errDetailField, JSONArray dataField, Object bean,
                             List beanList) {
        // Only the error and errDetailField are passed on; dataField, bean and beanList are
        // dropped.
        activity.handleResponse(error, errDetailField, R.string.add_guardian_succeed);
    }
}
