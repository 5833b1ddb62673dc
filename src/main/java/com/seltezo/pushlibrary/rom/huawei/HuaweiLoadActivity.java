/*
 * Handles an opened Huawei notification that arrives as a data URI. onCreate reads the URI's
 * "action" query parameter, stores it as the extra of a ReceiverInfo tagged HUAWEI, passes that to
 * PushReceiverHandleManager's onNotificationOpened, and then closes itself.
 */
package com.seltezo.pushlibrary.rom.huawei;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.seltezo.pushlibrary.handle.PushReceiverHandleManager;
import com.seltezo.pushlibrary.model.PushTargetEnum;
import com.seltezo.pushlibrary.model.ReceiverInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiLoadActivity extends AppCompatActivity {

    private final static String TAG = "HuaweiLoadActivity";

    /**
     * Copies every top-level key of a JSON object into a string map, with getString turning
     * non-string values into text; malformed JSON prints a stack trace and yields null.
     */
    private Map<String, String> json2Map(String jsonText) {
        JSONObject obj;
        try {
            obj = new JSONObject(jsonText);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key,obj.getString(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure, such as a missing data URI, is logged, and finish() still runs.
        try {
            Uri uri = getIntent().getData();
            // getQueryParameter returns null when the parameter is absent, so the extra then
            // becomes null rather than the empty default.
            String data = uri.getQueryParameter("action");
            Log.i(TAG, "action=" + data);
            ReceiverInfo receiverInfo = new ReceiverInfo();
            receiverInfo.setExtra(data);
            receiverInfo.setPushTarget(PushTargetEnum.HUAWEI);

            PushReceiverHandleManager.getInstance().onNotificationOpened(this, receiverInfo);
        } catch (Exception e) {
            Log.e(TAG, "failed to handle notification click", e);
        }
        finish();
    }
}
