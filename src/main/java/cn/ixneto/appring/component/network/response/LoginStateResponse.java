/*
 * Handles the socket login-state reply. On CODE_1 it tells the static connect listener and returns
 * the 9-byte payload header (type, length, id, result byte) as a JSON string. On CODE_13 it
 * returns the values the response was constructed with, without reading the payload. Any other
 * code returns null.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.friends.ui.watchContacts.Listener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginStateResponse extends BaseResponse {
    private String tag = "jdoe" + LoginStateResponse.class.getSimpleName();
    /**
     * Static, so one listener serves every instance. setCallback replaces it, and null disables
     * it.
     */
    private static Listener.SocketConnectListener callback;

    public LoginStateResponse(int length, short type, String result, byte[] payload) {
        super(length, type, result, payload);
    }

    @Override
    public String toJson() {
        if (result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            // Runs before parsing, so the listener hears of the connection even if the header
            // reads then throw.
            if (callback != null) {
                callback.onConnect();
            }
            try {
                JSONArray responseArray = new JSONArray();
                JSONObject responseObj = new JSONObject();
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
                Log.i("jdoe", "  SocketLoginResponse  " + buffer.array().length);

                short type = buffer.getShort();
                short len = buffer.getShort();
                int id = buffer.getInt();
                byte cc = buffer.get();

                responseObj.put("type", type);
                responseObj.put("length", len);
                // The result byte from the payload, whereas the CODE_13 branch stores the result
                // code string.
                responseObj.put("result", cc);
                responseObj.put("id", id);
                Log.i("jdoe", "    " + responseObj.toString());
                return responseObj.toString();
            } catch (JSONException e) {
                Log.i("jdoe", "  JSONException  " + e);
                e.printStackTrace();
                return null;
            }
        }
        if (result.equals(ServiceConstants.StatusCodes.CODE_13)) {
            JSONObject responseObj = new JSONObject();
            try {
                // The CODE_1 locals are out of scope here, so these are the inherited fields set
                // at construction.
                responseObj.put("type", type);
                responseObj.put("length", length);
                responseObj.put("result", result);
                responseObj.put("id", id);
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


    public static void setCallback(Listener.SocketConnectListener callback) {
        LoginStateResponse.callback = callback;
    }
}
