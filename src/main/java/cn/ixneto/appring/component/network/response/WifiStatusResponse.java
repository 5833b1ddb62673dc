/*
 * Decodes a type-208 reply and signals a static OnCancelCallback when it arrives. toJson returns
 * the header fields and body text as a JSON string. The body is read but not passed to the
 * listener.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.callback2.Callbacks;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiStatusResponse extends BaseResponse {

    private String tag = "zhangsan" + WifiStatusResponse.class.getSimpleName();

    /**
     * Shared by all instances; setCallback replaces it, and null turns the signal off.
     */
    private static Callbacks.OnCancelCallback callback;

    public WifiStatusResponse(int id, short type, String result, byte[] payload) {
        super(id, type, result, payload);
    }

    public static void setCallback(Callbacks.OnCancelCallback callback) {
        WifiStatusResponse.callback = callback;
    }

    @Override
    public String toJson() {

        String json = null;

        // Returns null before reading the payload or signalling when the result is not CODE_1.
        if (!result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            return null;
        }

        try {
            ByteBuffer bbPayload = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
            JSONObject status = new JSONObject();

            Log.i("zhangsan", "  SocketWifiStatusResponse  " + bbPayload.array().length);

            short type = bbPayload.getShort();
            short length = bbPayload.getShort();
            int id = bbPayload.getInt();
            byte resultCode = bbPayload.get();
            // length counts the result byte and the 4 bytes of the id
            String jsonStr = readString(bbPayload, length - 5);

            // Fires before the JSON is built, so the listener is signalled even if a later put
            // throws.
            notifyCallback(jsonStr);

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

    /**
     * Only calls onCancel with no arguments; the name parameter is not used.
     */
    private void notifyCallback(String name) {
        if (callback != null) {
            callback.onCancel();
        }
    }

}
