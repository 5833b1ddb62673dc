/*
 * Decodes a type-206 reply whose body is JSON carrying a position. notifyLocation pulls the
 * "brief" member out of that body, maps it onto RealPosBean with Gson and hands it to a static
 * listener. toJson then returns the header fields and the raw body text as a JSON string.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.callback2.Callbacks;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class RealLocationResponse extends BaseResponse {

    private String tag = "zhangsan" + RealLocationResponse.class.getSimpleName();

    /**
     * Static and shared by every instance; setCallback overwrites it, and a null listener means
     * the parsed bean is dropped.
     */
    private static Callbacks.OnPositionCallback callback;

    public RealLocationResponse(int id, short type, String result, byte[] payload) {
        super(id, type, result, payload);
    }

    public static void setCallback(Callbacks.OnPositionCallback callback) {
        RealLocationResponse.callback = callback;
    }

    @Override
    public String toJson() {

        String json = null;

        // A result other than CODE_1 skips decoding entirely and returns null.
        if (!result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            return null;
        }

        try {
            // Re-reads the 8-byte header from the start of the packet, then the result byte,
            // leaving the position at the body.
            ByteBuffer bbPayload = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
            JSONObject status = new JSONObject();

            Log.i("zhangsan", "  SocketRealLocationResponse  " + bbPayload.array().length);

            short type = bbPayload.getShort();
            short length = bbPayload.getShort();
            int id = bbPayload.getInt();
            byte resultCode = bbPayload.get();
            // length counts the result byte and the 4 bytes of the id
            String jsonStr = readString(bbPayload, length - 5);

            // Position parsing runs before the JSON result is built; its own catch keeps a bad
            // body from stopping toJson.
            notifyLocation(jsonStr);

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
     * The body must be a JSON object with a "brief" member, which is read as a string and parsed
     * by Gson into RealPosBean. The bean is built even when no listener is set.
     */
    private void notifyLocation(String json) {
        Gson gson = new Gson();

        try {
            JSONObject jsonObject = new JSONObject(json);

            String brief = jsonObject.getString("brief");

            RealPosBean realPosBean = gson.fromJson(brief, RealPosBean.class);

            if (callback != null) {
                callback.onPositionReceived(realPosBean);
            }

        } catch (JSONException e) {
            // A body that is not JSON or lacks "brief" ends here with no callback, and toJson
            // still returns its result.
            e.printStackTrace();
        }

    }

}
