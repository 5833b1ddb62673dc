/*
 * Handles the room information reply: a business error or a missing Data field closes the activity
 * after a toast, and otherwise the Data string is stored and the activity is told the room data
 * has loaded.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomInfoCallback extends BaseJsonHandler {
    final RoomActivity activity;

    RoomInfoCallback(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray responseArray) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            this.activity.finish();
            return;
        }
        Logger.log(response.toString());
        try {
            // getString throws JSONException when Data is absent, so onRoomDataLoaded runs only
            // after roomData has been set.
            this.activity.roomData = response.getString("Data");
            this.activity.onRoomDataLoaded();
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils2.showShortToastRes(R.string.network_exception);
            this.activity.finish();
        }
    }
}
