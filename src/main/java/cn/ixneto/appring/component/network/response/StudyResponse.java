/*
 * Decodes a type-203 reply whose body is JSON naming a child and a brief, and opens
 * MagicNotifyActivity to show that brief with the child's nickname. toJson reads the header and
 * body from the packet, launches the activity, then returns the packet fields as JSON. It needs
 * the Context that ResponseFactory sets before toJson is called.
 */
package cn.ixneto.appring.component.network.response;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyResponse extends BaseResponse {

    private String tag = "zhangsan" + StudyResponse.class.getSimpleName();

    public StudyResponse(int id, short type, String result, byte[] payload) {
        super(id, type, result, payload);
    }

    /**
     * Reads "brief" and the integer "childid" from the body, looks the child up through
     * DataManager, and passes the brief and the child's nickname as extras.
     */
    private void startNotifyActivity(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String brief = jsonObject.getString("brief");
            int childid = jsonObject.getInt("childid");

            ChildTrackInfo childTrackInfo = null;

            Intent intent = new Intent(context, MagicNotifyActivity.class);
            intent.putExtra(MagicNotifyActivity.Companion.getExtrasKey(), brief);

            childTrackInfo = DataManager.getInstance().getChildTrackInfoById(childid);
            intent.putExtra(MagicNotifyActivity.Companion.getChildNameKey(), childTrackInfo.getNickName());

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context
            // that is not an Activity. CLEAR_TOP removes activities above an existing
            // MagicNotifyActivity so that instance comes to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (JSONException e) {
            // A malformed body or a missing key ends here with no activity, and toJson still
            // builds its JSON.
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() {

        String json = null;

        // Returns null before any parsing or activity launch unless the result equals CODE_1.
        if (!result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            return null;
        }

        try {
            JSONArray gpsArray = new JSONArray();
            ByteBuffer bbPayload = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
            JSONObject status = new JSONObject();

            Log.i("zhangsan", "  SocketStudyResponse  " + bbPayload.array().length);

            short type = bbPayload.getShort();
            short length = bbPayload.getShort();
            int id = bbPayload.getInt();
            byte resultCode = bbPayload.get();
            // length counts the result byte and the 4 bytes of the id
            String jsonStr = readString(bbPayload, length - 5);

            // The activity starts before the status JSON is built, so the launch happens even if a
            // later put fails.
            startNotifyActivity(context, jsonStr);

            status.put("type", type);
            status.put("length", length);
            status.put("result", resultCode);
            status.put("id", id);
            status.put("json", jsonStr);

            json = status.toString();

            Log.i("zhangsan", "    " + json);

        } catch (JSONException e) {
            Log.i("zhangsan", "  JSONException  " + e);
            e.printStackTrace();
        }

        return json;
    }

}
