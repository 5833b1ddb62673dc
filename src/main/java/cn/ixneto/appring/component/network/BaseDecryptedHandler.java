/*
 * Decrypts the field d of a Volley JSON response using the SecureRequestParams that built the
 * request, parses the decrypted text, and hands subclasses either a Data array or a Data object
 * through onResult. A Code of 108 in the decrypted payload also shows the application's session
 * exception, and onResult still runs afterwards. If the decrypted text is not valid JSON, the raw
 * response is used in its place.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDecryptedHandler implements Response.Listener<JSONObject> {
    private static final String TAG = "d";
    /**
     * Must be the same instance whose buildParams produced the request, because decrypt uses the
     * key and sign derived there.
     */
    private SecureRequestParams secureParams;

    public BaseDecryptedHandler(SecureRequestParams secureParams) {
        this.secureParams = secureParams;
    }

    @Override
    public final void onResponse(JSONObject response) {

        Logger.log("response: " + response.toString());

        String encryptedJson = response.optString("d");
        String json = secureParams.decrypt(encryptedJson);

        JSONObject returnData = null;

        // Starts as an empty error rather than null, so when the decrypted text fails to parse,
        // subclasses receive an error with a null code.
        BusinessError businessError = new BusinessError();

        try {
            returnData = new JSONObject(json);

            Logger.log("parse to array");
            businessError = parseBusinessError(returnData);

            if (businessError != null && businessError.getCode() != null && businessError.getCode().equals("108")) {
                Logger.log(TAG, "now we need to jump to LoginActivity");
                RingApplication.getInstance().showSessionException();
            }
        } catch (JSONException e) {
            returnData = response;
        }

        // First try to get d:Data as an array
        try {
            JSONArray array = returnData.getJSONArray("Data");
            onResult(businessError, null, array);
        } catch (JSONException ex) {
            // If that failed, assume it's an object
            // exception if d:Data is null
            JSONObject dataObject = returnData.optJSONObject("Data");

            // A Data that is neither an array nor an object is wrapped under the key Data, so
            // onResult gets a non-null object on this path.
            if (dataObject == null) {

                dataObject = new JSONObject();
                String strData = returnData.optString("Data");
                if (strData != null) {
                    try {
                        dataObject.put("Data", strData);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                Logger.log("parse to empty json object");
            }


            Logger.print(TAG, "response:" + returnData);
            Logger.print(TAG, dataObject.toString());


            onResult(businessError, dataObject, null);
        }
    }

    protected abstract void onResult(BusinessError error, JSONObject dataObject, JSONArray dataList);

    /**
     * Returns null only when Code is present and reads as 0. Otherwise Code is read as an int and
     * turned back into a string: "108" or 108 gives "108", and a missing or non-numeric Code gives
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
}
