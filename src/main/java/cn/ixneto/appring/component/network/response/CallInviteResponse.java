/*
 * Handles an incoming call invite. toJson() reads the CODE_1 payload header and body and passes
 * the body to handleCallInvite(). If the app is idle and the invite's pType equals METHOD_GET,
 * CallActivity opens. If a call is already active, sendRefusal() posts a refusal through Volley,
 * and the reply goes to NetworkCallback or VolleyErrorListener. toJson() returns the parsed fields
 * as a JSON string, or null for any other result code.
 */
package cn.ixneto.appring.component.network.response;

import android.content.Intent;
import android.util.Log;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.activity.component.chat.CallActivity;

import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInviteResponse extends BaseResponse {

    public static final String SP_JPUSH_NAME = "sp_jpush_name";
    public static final String VOICE_NUM_KEY = "Voice_Num_Key";

    private String tag = "jdoe" + CallInviteResponse.class.getSimpleName();

    public CallInviteResponse(int length, short type, String result, byte[] payload) {
        super(length, type, result, payload);
    }


    /**
     * The body holds "childid" and "brief", a string that is itself JSON and carries "pType". A
     * parse failure is printed and swallowed, so toJson() still builds and returns its object.
     */
    private void handleCallInvite(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String brief = jsonObject.getString("brief");
            int childId = jsonObject.getInt("childid");
            JSONObject object = new JSONObject(brief);
            int pType = object.getInt("pType");
            // When idle with a pType other than 0, nothing happens.
            if (RingApplication.getInstance().getInVideoCall() == 0) {//0 空闲状态 1 通话状态
                if (pType == METHOD_GET) {
                    // The raw brief goes under "extra", and the child's ChildTrackInfo, looked up
                    // by childid, goes under "childInfo".
                    Intent openIntent = new Intent(context, CallActivity.class);
                    openIntent.putExtra("extra", brief);
                    ChildTrackInfo track = DataManager.getInstance().getChildTrackInfoById(childId);
                    openIntent.putExtra("childInfo", track);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that need not
                    // be an activity.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(openIntent);

                }
            } else {
                sendRefusal(childId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() {

        if (result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            try {
                JSONObject responseObj = new JSONObject();
                // A payload under 9 bytes makes the header reads throw BufferUnderflowException,
                // which the JSONException catch does not take.
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
                Log.i("jdoe", "  SocketFamilyChatResponse  " + buffer.array().length);

                short type = buffer.getShort();
                short len = buffer.getShort();
                int id = buffer.getInt();
                byte cc = buffer.get();
                // len minus the 5 bytes of id and result: len 40 asks for a 35-byte body.
                String jsonStr = readString(buffer, len - 5);
                // Runs before the reply object is built, so the call screen or the refusal has
                // already started by the time toJson returns.
                handleCallInvite(jsonStr);

                responseObj.put("type", type);
                responseObj.put("length", len);
                responseObj.put("result", cc);
                responseObj.put("id", id);
                responseObj.put("json", jsonStr);
                Log.i("jdoe", "    " + responseObj.toString());
                return responseObj.toString();
            } catch (JSONException e) {
                Log.i("jdoe", "  JSONException  " + e);
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /**
     * 1 is Volley's code for POST. METHOD_GET (0) is also the pType value that handleCallInvite
     * treats as an invite to show.
     */
    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 0;

    /**
     * Builds a body with the logged-in user's id, the child id, an empty json field, pType 0 and
     * the session key, then queues it to run asynchronously. A JSONException while building is
     * printed, and the request is still sent with the fields set so far.
     */
    protected void sendRefusal(int childId) {
        Log.d("kly", "qiniuHangUp");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", childId);
            jsonObject.put("json", "");
            jsonObject.put("pType", 0);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both listeners are given this response instance.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(METHOD_POST, ApiConfig.BASE_URL + "/Service/VideoCallService.asmx/RefusalVideoCall", jsonObject,
                new NetworkCallback(this),
                new VolleyErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }
}
