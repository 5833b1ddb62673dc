/*
 * Parses a successful (CODE_1) high-temperature alert: a 9-byte header, then a JSON text body. It
 * opens HighTemNotifyActivity showing the nickname of the child named in the body, and returns the
 * fields as a JSON string. Any other result code returns null.
 */
package cn.ixneto.appring.component.network.response;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.activity.component.HighTemNotifyActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighTemResponse extends BaseResponse {

    private String tag = "jdoe" + HighTemResponse.class.getSimpleName();

    public HighTemResponse(int length, short type, String result, byte[] payload) {
        super(length, type, result, payload);
    }


    /**
     * Reads "childid", looks the child up through DataManager, and passes the child's nickname
     * under HighTemNotifyActivity.EXTRA_NAME. A JSONException is logged under this class's tag and
     * swallowed, so toJson() still returns its object.
     */
    private void openHighTemNotify(Context context, String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int childId = jsonObject.getInt("childid");
            Intent openIntent = new Intent(context, HighTemNotifyActivity.class);
            ChildTrackInfo child = DataManager.getInstance().getChildTrackInfoById(childId);
            openIntent.putExtra(HighTemNotifyActivity.EXTRA_NAME, child.getNickName());
            // FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that need not be an
            // activity.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openIntent);
        } catch (JSONException e) {
            Log.d(tag, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() {
        if (result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            try {
                JSONArray responseArray = new JSONArray();
                JSONObject responseObj = new JSONObject();
                // A payload under 9 bytes makes the header reads throw BufferUnderflowException,
                // which the JSONException catch does not take.
                ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
                Log.i("jdoe", "  SocketHighTemResponse  " + buffer.array().length);
                short type = buffer.getShort();
                short len = buffer.getShort();
                int id = buffer.getInt();
                byte cc = buffer.get();
                // len minus the 5 bytes of id and result: len 20 gives a 15-byte body.
                String jsonStr = readString(buffer, len - 5);
                Log.i("jdoe", "  jsonStr=  " + jsonStr);
                // The alert screen starts before the reply object is built.
                openHighTemNotify(context, jsonStr);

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
}
