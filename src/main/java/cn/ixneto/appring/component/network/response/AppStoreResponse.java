/*
 * Parses a successful (CODE_1) response payload. The payload starts with a 9-byte header (short
 * type, short length, int id, result byte) followed by a text body. The body goes to the static
 * text callback and is also returned inside a JSON string with the keys type, length, result, id
 * and json. Any other result code returns null.
 */
package cn.ixneto.appring.component.network.response;

import android.content.Context;
import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.callback2.Callbacks;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreResponse extends BaseResponse {

    /**
     * Static, so one callback serves every instance. setCallback replaces it, and setting null
     * turns notification off.
     */
    private static Callbacks.OnTextCallback callback;

    public AppStoreResponse(int length, short type, String result, byte[] payload) {
        super(length, type, result, payload);


    }

    @Override
    public String toJson() {
        if (result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            try {
                JSONArray responseArray = new JSONArray();
                JSONObject responseObj = new JSONObject();

                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
                Log.i("jdoe", "  AppStoreDataResponse  " + buffer.array().length);
                // A payload under 9 bytes makes these reads throw BufferUnderflowException, which
                // the JSONException catch below does not take.
                short type = buffer.getShort();
                short len = buffer.getShort();
                int id = buffer.getInt();
                byte cc = buffer.get();
                // The count asked of readString is len minus the 5 bytes of id and result just
                // read, so len 25 asks for 20 body bytes.
                String jsonStr = readString(buffer, len - 5);
                // The callback fires before the reply object is built.
                notifyCallback(context, jsonStr);

                responseObj.put("type", type);
                responseObj.put("length", len);
                responseObj.put("result", cc);
                responseObj.put("id", id);
                responseObj.put("json", jsonStr);
                Log.i("jdoe", "  object=  " + responseObj.toString());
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
     * The context argument is not used; only the body text reaches the callback.
     */
    private void notifyCallback(Context context, String jsonStr) {
        if (callback != null) {
            callback.onText(jsonStr);
        }
    }


    public static void setCallback(Callbacks.OnTextCallback callback) {
        AppStoreResponse.callback = callback;
    }
}
