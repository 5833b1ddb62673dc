/*
 * Parses a successful (CODE_1) private-chat push: a 9-byte header, then a text body. It increments
 * the logged-in user's stored unread voice count, asks the static listener to refresh, and returns
 * the fields as a JSON string. Any other result code returns null.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.utils.PreferenceUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatResponse extends BaseResponse {

    private String tag = "jdoe" + PrivateChatResponse.class.getSimpleName();
    /**
     * Static and shared by every instance. Setting null turns refresh off.
     */
    private static Callbacks.OnRefreshCallback listener;
    public static final String SP_JPUSH_NAME = "sp_jpush_name";
    public static final String VOICE_NUM_KEY = "Voice_Num_Key";

    public PrivateChatResponse(int length, short type, String result, byte[] payload) {
        super(length, type, result, payload);
    }

    @Override
    public String toJson() {
        if (result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            try {
                JSONArray responseArray = new JSONArray();
                JSONObject responseObj = new JSONObject();
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
                Log.i("jdoe", "  SocketPrivateChatResponse  " + buffer.array().length);

                short type = buffer.getShort();
                short len = buffer.getShort();
                int id = buffer.getInt();
                byte cc = buffer.get();
                // Asks for len minus the 5 bytes of id and result: len 18 reads a 13-byte body.
                String jsonStr = readString(buffer, len - 5);
                // The counter and refresh run before the reply object is built.
                notifyPrivateChat(jsonStr);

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

    private void notifyPrivateChat(String jsonStr) {
        // Count the unread voice messages of the logged-in user
        if (DataManager.checkLoginResponse()) {
            // The key is the user id then VOICE_NUM_KEY, so user 7 gives "7Voice_Num_Key".
            // FamilyChatResponse uses the same store name and key.
            String key = String.format("%d%s", DataManager.getInstance().getLoginResponse().getUserId(), VOICE_NUM_KEY);
            // Reads and writes back one higher: a missing key reads the default 0 and is stored as
            // 1.
            int num = PreferenceUtils.getInt3(SP_JPUSH_NAME, key, 0);
            num += 1;
            PreferenceUtils.putInt2(SP_JPUSH_NAME, key, num);
        }
        // The refresh runs even when no login response exists and the count was not touched.
        if (listener != null) {
            listener.onRefresh();
        }

    }


    public static void setListener(Callbacks.OnRefreshCallback listener) {
        PrivateChatResponse.listener = listener;
    }
}
