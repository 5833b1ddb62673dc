/*
 * Decodes a type-210 reply whose body is a UTF-8 name and passes that name to a listener shared by
 * all instances. toJson then returns the packet's header fields and the name as a JSON string.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.callback2.Callbacks;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CallChargeResponse extends BaseResponse {

    private String tag = "zhangsan" + CallChargeResponse.class.getSimpleName();

    /**
     * Static, so one listener serves every instance. setCallback replaces the previous listener,
     * and null turns notification off.
     */
    private static Callbacks.OnNameCallback callback;

    public CallChargeResponse(int id, short type, String result, byte[] payload) {
        super(id, type, result, payload);
    }

    public static void setCallback(Callbacks.OnNameCallback callback) {
        CallChargeResponse.callback = callback;
    }

    @Override
    public String toJson() {

        String json = null;

        // Any result other than CODE_1 returns null before the payload is read, so the listener is
        // not called.
        if (!result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            return null;
        }

        try {
            // The payload is the whole packet, header included, so the header is read again here
            // in native byte order: type, length, id, then the result byte at index 8.
            ByteBuffer bbPayload = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
            JSONObject status = new JSONObject();

            Log.i("zhangsan", "  SocketCallChargeResponse  " + bbPayload.array().length);

            short type = bbPayload.getShort();
            short length = bbPayload.getShort();
            int id = bbPayload.getInt();
            byte resultCode = bbPayload.get();
            // length counts the result byte and the 4 bytes of the id
            String name = readString(bbPayload, length - 5);

            // The listener runs before the JSON is built, on the thread that calls toJson.
            notifyCallback(name);

            status.put("type", type);
            status.put("length", length);
            status.put("result", resultCode);
            status.put("id", id);
            status.put("json", name);

            json = status.toString();

            Log.i("zhangsan", "    " + json);

        } catch (JSONException e) {
            Log.i("zhangsan", "  JSONException  " + e);
            e.printStackTrace();
        }

        return json;
    }

    private void notifyCallback(String name) {
        if (callback != null) {
            callback.onName(name);
        }
    }

}
