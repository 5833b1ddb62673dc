/*
 * Parses a successful (CODE_1) charge notice: a 9-byte header of type, length, id and result byte,
 * then a text body. It signals the static reset callback and returns the fields as a JSON string.
 * Any other result code returns null.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.callback2.Callbacks;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResponse extends BaseResponse {

    private String tag = "jdoe" + ChargeResponse.class.getSimpleName();
    /**
     * Static, so one callback serves every instance. Setting null stops notification.
     */
    private static Callbacks.OnResetCallback callback;

    public ChargeResponse(int length, short type, String result, byte[] payload) {
        super(length, type, result, payload);
    }

    @Override
    public String toJson() {
        if (result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            try {
                JSONObject responseObj = new JSONObject();
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
                Log.i("jdoe", "  SocketCallChargeResponse  " + buffer.array().length);

                short type = buffer.getShort();
                short len = buffer.getShort();
                int id = buffer.getInt();
                byte cc = buffer.get();
                // The body length is len minus the id and result bytes: len 12 gives 7 bytes.
                String jsonStr = readString(buffer, len - 5);
                notifyCharge(jsonStr);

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
     * The body text is ignored because onReset() takes no argument, so the listener only learns
     * that a notice arrived.
     */
    private void notifyCharge(String jsonStr) {
        if (callback != null) {
            callback.onReset();
        }
    }


    public static void setCallback(Callbacks.OnResetCallback callback) {
        ChargeResponse.callback = callback;
    }
}
