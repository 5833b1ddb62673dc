/*
 * Decodes a type-212 reply whose body is a UTF-8 message and hands that text to a static
 * OnMessageCallback. toJson then returns the header fields and the message as a JSON string.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.callback2.Callbacks;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CallChargeResultResponse extends BaseResponse {

    private String tag = "zhangsan" + CallChargeResultResponse.class.getSimpleName();

    /**
     * Shared by all instances; the last value passed to setCallback wins, and null stops
     * notification.
     */
    private static Callbacks.OnMessageCallback callback;

    public CallChargeResultResponse(int id, short type, String result, byte[] payload) {
        super(id, type, result, payload);
    }

    public static void setCallback(Callbacks.OnMessageCallback callback) {
        CallChargeResultResponse.callback = callback;
    }

    @Override
    public String toJson() {

        String json = null;

        // Returns null without decoding or notifying when the result string does not equal CODE_1.
        if (!result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            return null;
        }

        try {
            // The payload holds the full packet, so reading starts at the type field; native order
            // must match the order used in ResponseFactory.parse.
            ByteBuffer bbPayload = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
            JSONObject status = new JSONObject();

            Log.i("zhangsan", "  SocketCallChargeResponse  " + bbPayload.array().length);

            short type = bbPayload.getShort();
            short length = bbPayload.getShort();
            int id = bbPayload.getInt();
            byte resultCode = bbPayload.get();
            // length counts the result byte and the 4 bytes of the id
            String message = readString(bbPayload, length - 5);

            // Called before the JSON is assembled, so the listener still gets the message if a
            // later put throws JSONException.
            notifyCallback(message);

            status.put("type", type);
            status.put("length", length);
            status.put("result", resultCode);
            status.put("id", id);
            status.put("json", message);

            json = status.toString();

            Log.i("zhangsan", "    " + json);

        } catch (JSONException e) {
            Log.i("zhangsan", "  JSONException  " + e);
            e.printStackTrace();
        }

        return json;
    }

    private void notifyCallback(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }

}
