/*
 * Routes the Data found under the unencrypted field d of a Volley JSON response to onResult,
 * either as an array or as an object, together with a BusinessError read from Code and Message. On
 * a session failure it shows the application's session exception instead of calling onResult.
 * Subclasses can skip all handling through the two shouldSkip hooks.
 */
package cn.ixneto.appring.component.network;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonHandler implements Response.Listener<JSONObject> {
    private static final String TAG = "b";

    private void logTopActivity() {
        ActivityManager am = (ActivityManager) RingApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Logger.log(TAG, "componentInfo.getPackageName()=" + cn.getPackageName() + "componentInfo.getClassName()=" + cn.getClassName());
    }

    @Override
    public final void onResponse(JSONObject response) {

        Logger.log("response: " + response.toString());

        JSONObject returnData = response.optJSONObject("d");

        // Handling stops only when both hooks return true, so with the defaults every response
        // continues.
        if (shouldSkipData(returnData) && shouldSkipResponse()) {
            return;
        }

        // First try to get d:Data as an array
        try {
            JSONArray array = returnData.getJSONArray("Data");
            Logger.log("parse to array");
            BusinessError businessError = parseBusinessError(returnData);

            // On the array path only Code 108 counts as a session failure; the Message is checked
            // only on the object path.
            if (businessError != null && businessError.getCode() != null && businessError.getCode().equals("108")) {
                Logger.log(TAG, "now we need to jump to LoginActivity");
                // onResult is not called here, so the subclass never receives this response.
                RingApplication.getInstance().showSessionException();
            } else {
                onResult(businessError, null, array);
            }
        }
        catch (JSONException ex) {
            // If that failed, assume it's an object
            // exception if d:Data is null
            Logger.log(ex.getMessage());
            // Reached when Data is missing or is not an array; an object Data is passed on as it
            // is.
            JSONObject dataObject = returnData.optJSONObject("Data");

            // Any other Data, such as a string or a number, is wrapped under the key Data so the
            // subclass gets a non-null object.
            if (dataObject == null) {

                dataObject = new JSONObject();
                String strData = returnData.optString("Data");
                if (strData != null) {
                    try {
                        dataObject.put("Data", strData);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }

                Logger.log("parse to empty json object");
            }


            Logger.print(TAG, "response:" + returnData);
            Logger.print(TAG, dataObject.toString());

            // Notify error code from backend
            BusinessError businessError = parseBusinessError(returnData);

            boolean needExitLogin = false;

            if (businessError != null) {

                Logger.print(TAG, "error code is " + businessError.getCode());
                // A Message containing SESSIONKEY in any letter case also counts, e.g. "Invalid
                // sessionKey" matches after upper-casing.
                if ("108".equals(businessError.getCode())
                        || (businessError != null
                        && businessError.getMessage() != null
                        && businessError.getMessage().toUpperCase().contains("SESSIONKEY"))) {
                    needExitLogin = true;
                }
            }

            if (needExitLogin) {
                Logger.log(TAG, "now we need to jump");

                RingApplication.getInstance().showSessionException();
            } else {
                onResult(businessError, dataObject, null);
            }
        }
    }

    protected abstract void onResult(BusinessError error, JSONObject dataObject, JSONArray dataList);

    /**
     * Returns null only when Code is present and reads as 0. Any other case gives an error whose
     * code is Code read as an int, with -1 for a missing or non-numeric value, e.g. "abc" becomes
     * "-1".
     */
    protected BusinessError parseBusinessError(JSONObject response) {
        if (response.has("Code")) {
            if (response.optString("Code").equals("0")) {
                return null;
            }
        }

        BusinessError businessError = new BusinessError();
        businessError.setCode(response.optInt("Code", -1) + "");
        businessError.setMessage(response.optString("Message"));

        return businessError;
    }

    /**
     * 子类可重写此方法，与shouldSkipData同时返回true时将跳过后面步骤；默认不跳过
     */
    protected boolean shouldSkipResponse() {
        return false;
    }

    /**
     * 子类可重写此方法，与shouldSkipResponse同时返回true时将跳过后面步骤；默认不跳过
     */
    protected boolean shouldSkipData(JSONObject returnData) {
        return false;
    }
}
