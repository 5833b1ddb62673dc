/*
 * Turns the server's room reply into a video room launch. On success it reads the token from the
 * "Data" field and starts RoomActivity with the token, the logged-in user id and the child id. A
 * business error shows its message as a toast.
 */
package cn.ixneto.appring.ui.chat;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.ui.activity.component.chat.RoomActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PrivateTalkRoomCallback extends BaseJsonHandler {
    final PrivateTalkActivity activity;

    PrivateTalkRoomCallback(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            try {
                // A missing or non-string "Data" field throws JSONException, which is reported as
                // a network exception and starts nothing.
                String token = response.getString("Data");
                Intent intent = new Intent(activity, RoomActivity.class);
                intent.putExtra("ROOM_TOKEN", token);
                // The user id is sent as a string, for example 345 becomes "345", while the child
                // id keeps its own type.
                intent.putExtra("USER_ID", "" + DataManager.getInstance().getLoginResponse().getUserId());
                intent.putExtra("CHILD_ID", activity.childTrackInfo.getChildId());
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils2.showShortToastRes(R.string.network_exception);
            }
        }
    }
}
