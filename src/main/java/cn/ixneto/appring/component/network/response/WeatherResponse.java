/*
 * Decodes a type-202 reply whose body is JSON carrying a weather brief. toJson returns the header
 * fields and the body text as a JSON string, then opens WeatherNotifyActivity with that brief. It
 * relies on the Context set by ResponseFactory.
 */
package cn.ixneto.appring.component.network.response;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixneto.appring.config.ServiceConstants;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:天气
 */
public class WeatherResponse extends BaseResponse {

    private String tag = "zhangsan" + WeatherResponse.class.getSimpleName();

    public WeatherResponse(int id, short type, String result, byte[] payload) {
        super(id, type, result, payload);
    }

    /**
     * Takes the "brief" string from the body and passes it to WeatherNotifyActivity as its extra.
     */
    private void startWeatherActivity(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String brief = jsonObject.getString("brief");

            Intent intent = new Intent(context, WeatherNotifyActivity.class);
            intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(), brief);

            // NEW_TASK lets a non-Activity Context start the screen; CLEAR_TOP reuses an existing
            // WeatherNotifyActivity and clears the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (JSONException e) {
            // A body that is not JSON or lacks "brief" stops here, so no screen opens.
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() {

        String json = null;

        // Any result other than CODE_1 returns null, and no activity is started.
        if (!result.equals(ServiceConstants.StatusCodes.CODE_1)) {
            return null;
        }

        try {
            JSONArray gpsArray = new JSONArray();
            ByteBuffer bbPayload = ByteBuffer.wrap(payload).order(ByteOrder.nativeOrder());
            JSONObject status = new JSONObject();

            Log.i("zhangsan", "  SocketWeatherResponse  " + bbPayload.array().length);

            short type = bbPayload.getShort();
            short length = bbPayload.getShort();
            int id = bbPayload.getInt();
            byte resultCode = bbPayload.get();
            // length counts the result byte and the 4 bytes of the id
            String jsonStr = readString(bbPayload, length - 5);

            status.put("type", type);
            status.put("length", length);
            status.put("result", resultCode);
            status.put("id", id);
            status.put("json", jsonStr);

            json = status.toString();

            Log.i("zhangsan", "    " + json);

            // The activity starts only after json is set. Its method catches its own
            // JSONException, so a bad body still leaves the built string to be returned.
            startWeatherActivity(context, jsonStr);

        } catch (JSONException e) {
            Log.i("zhangsan", "  JSONException  " + e);
            e.printStackTrace();
        }

        return json;
    }

}
