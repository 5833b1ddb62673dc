/*
 * Sends one POST to the watch-detail endpoint for the logged-in user's current child, with results
 * delivered through Volley to the given listeners.
 */
package cn.ixneto.appring.guardian;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.WatchDetailBean;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchDetailRequest {
    public static void requestWatchDetail(TypedJsonHandler<WatchDetailBean> listener, ErrorListener errorListener) {
        // Without a login response and a current child, nothing is sent and neither listener is
        // ever called, so callers must not wait on a reply.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();

        JSONObject jsonRequest = new JSONObject();
        try {
            // Both ids and the session key come from DataManager's singleton, read at call time.
            jsonRequest.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonRequest.put("childId", childTrackInfo.getChildId());
            jsonRequest.put("watchId", childTrackInfo.getWatchId());
            jsonRequest.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest watchDetailRequest = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL + "/Service/watchService.asmx/GetWatchDetailById",
                jsonRequest, listener, errorListener);
        VolleyManager.getInstance().addToRequestQueue(watchDetailRequest);
    }
}
