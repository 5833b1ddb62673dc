/*
 * Parses a successful (CODE_1) ad push: a 9-byte header of type, length, id and result byte, then
 * a text body. It returns these fields as a JSON string and sends no callback or screen. Any other
 * result code returns null.
 */
package cn.ixneto.appring.component.network.response;

import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushAdResponse extends BaseResponse {
    private String tag = "jdoe" + PushAdResponse.class.getSimpleName();

    public PushAdResponse(int length, short type, String result, byte[] payload) {
        super(length, type, result, payload);
    }

    @Override
    public String toJson() {
        if (result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            try {
                JSONArray responseArray = new JSONArray();
                JSONObject responseObj = new JSONObject();
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
                Log.i("jdoe", "  SocketPushAdResponse  " + buffer.array().length);
                // A payload under 9 bytes makes these reads throw BufferUnderflowException, which
                // the JSONException catch does not take.
                short type = buffer.getShort();
                short len = buffer.getShort();
                int id = buffer.getInt();
                byte cc = buffer.get();
                // len minus the 5 bytes of id and result: len 50 reads a 45-byte body.
                String jsonStr = readString(buffer, len - 5);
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
}
