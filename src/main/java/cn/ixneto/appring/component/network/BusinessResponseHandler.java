/*
 * Unwraps a JSON reply envelope for Volley callers. onResponse takes the "d" object and turns a
 * missing or non-zero "Code" into a BusinessError. Code "108" is sent to the application's
 * session-exception handler, and the gzip-compressed "Data" string is decompressed and handed to
 * the subclass's handleResult as either an array or an object. Subclasses can hook in through
 * interceptResponse and shouldSkipHandling, but processing stops early only when both return true.
 * onResponse is final, so every subclass goes through this same order.
 */
package cn.ixneto.appring.component.network;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.k2.utils.GzipUtils;

import com.android.volley.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BusinessResponseHandler implements Response.Listener<JSONObject> {
    private static final String TAG = "x";

    /**
     * Returns null only when "Code" exists and its string form is exactly "0". For example, Code 0
     * gives null, Code 108 gives an error with code "108", and a missing Code gives "-1" through
     * the optInt default.
     */
    protected BusinessError parseBusinessError(JSONObject jsonObject) {
        BusinessError businessError = null;
        if (!jsonObject.has("Code") || !jsonObject.optString("Code").equals("0")) {
            businessError = new BusinessError();
            businessError.setCode("" + jsonObject.optInt("Code", -1));
            businessError.setMessage(jsonObject.optString("Message"));
        }
        return businessError;
    }

    /**
     * At most one of json and jsonArray is non-null. Both are null after a decompression failure,
     * and a null error means the envelope reported success.
     */
    protected abstract void handleResult(BusinessError error, JSONObject json, JSONArray jsonArray);

    protected boolean shouldSkipHandling() {
        return false;
    }

    /**
     * Receives the unwrapped "d" object, which is null when the reply has no "d". Returning true
     * has no effect unless shouldSkipHandling also returns true.
     */
    protected boolean interceptResponse(JSONObject data) {
        return false;
    }

    private void logTopActivity() {
        Context context = RingApplication.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
        Logger.debug(TAG, "componentInfo.getPackageName()=" + componentInfo.getPackageName() + "componentInfo.getClassName()=" + componentInfo.getClassName());
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        Logger.debug("response: " + jsonObject.toString());
        JSONObject data = jsonObject.optJSONObject("d");
        // The hooks run before any error parsing, so they see failed replies too.
        boolean shouldStop = interceptResponse(data);
        if (shouldStop) {
            if (shouldSkipHandling()) {
                return;
            }
        }

        BusinessError error = parseBusinessError(data);
        // The code was stored as a string through "" + optInt, so the comparison with "108" holds
        // for a numeric Code. This path returns without calling handleResult, so the subclass gets
        // no callback.
        if (error != null && error.getCode() != null && error.getCode().equals("108")) {
            Logger.debug(TAG, "now we need to jump to LoginActivity");
            RingApplication.getInstance().showSessionException();
            return;
        }

        String decodeString = data.optString("Data");
        String json = null;

        try {
            json = GzipUtils.decompress(decodeString);
            Logger.debug("tkw", json);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug("unzip response string err");
            // An existing error keeps its code and only gets the fixed decompression message; a
            // successful envelope gets a new error with no code.
            if (error == null) {
                error = new BusinessError();
            }
            error.setMessage("数据包解压错误!");
            handleResult(error, null, null);
            return;
        }

        // Parsing tries an array first, then an object. If both fail, it builds an object that
        // holds the still-compressed "Data" string under "Data", so handleResult still receives a
        // non-null object.
        JSONArray resultArray = null;
        try {
            resultArray = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject resultObject = null;
            try {
                resultObject = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (resultObject == null) {
                resultObject = new JSONObject();
                String resultDataStr = data.optString("Data");
                if (resultDataStr != null) {
                    try {
                        resultObject.put("Data", resultDataStr);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                Logger.debug("parse to empty json object");
            }
            Logger.debug(TAG, "response:" + data);
            handleResult(error, resultObject, null);
            return;
        }
        Logger.debug("parse to array");
        handleResult(error, null, resultArray);
    }
}
