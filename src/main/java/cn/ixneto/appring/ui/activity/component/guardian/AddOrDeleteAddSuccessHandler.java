/*
 * Forwards the reply to an add request from AddOrDeleteRecordActivity to the activity's static
 * deliverFamilyNumResponse helper, together with the add-success string, so the activity chooses
 * between showing the error and its success handling.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AddOrDeleteAddSuccessHandler extends TypedJsonHandler {
    final AddOrDeleteRecordActivity activity;

    AddOrDeleteAddSuccessHandler(AddOrDeleteRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray data, Object entity, List items) {
        // Only error and response are passed on; data, entity and items are ignored.
        AddOrDeleteRecordActivity.deliverFamilyNumResponse(activity, error, response, R.string.add_guardian_succeed);
    }
}
