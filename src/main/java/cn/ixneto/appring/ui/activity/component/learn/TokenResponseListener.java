/*
 * Stores the access token from a successful token response under LEARN_TOKEN_KEY, so that later
 * book list requests can put it in their URL.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import cn.ixneto.appring.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final LearnManagerActivity activity;

    TokenResponseListener(LearnManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // If body or accessToken is missing, the JSONException is only logged and the stored
            // token is left as it was.
            String token = response.getJSONObject("body").getString("accessToken");
            PreferenceUtils.putString2(LearnManagerActivity.LEARN_TOKEN_KEY,"token", token);
        } catch (JSONException  e) {
            e.printStackTrace();
        }
    }
}
