/*
 * Static helpers for fences: they post Volley JSON requests for fences and child tracks, convert
 * fence points to map coordinates and text, and read fence settings saved in shared preferences.
 * Each request method builds a JSON body from the logged-in user and current child held by
 * DataManager. It then adds the request to the shared Volley queue and leaves the response to the
 * handler and error listener passed in. When the login checks fail, these methods return without
 * sending anything, so neither callback runs.
 */
package cn.ixneto.appring.guardian;

import android.content.Context;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.FenceDotBean;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FenceHelper {
    private static final String TAG = "FenceHelper";

    /**
     * 获取默认警戒圈
     */
    public static void fetchDefaultWarnFence(Context context, TypedJsonHandler<SchoolInfoBean> handler, Response.ErrorListener errorListener) {
        // If the check fails, no request is sent, so neither the handler nor the error listener is
        // ever called.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;

        // Category 2 here and category 1 in the temporary-fence fetch select which default fence
        // the same endpoint returns.
        JSONObject param = buildFenceParams(2);
        String apiName = "/Service/FenceService.asmx/GetDefaultFenceByCategory";
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, ApiConfig.BASE_URL + apiName, param, handler, errorListener);
        VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * 获取默认临时围栏
     */
    public static void fetchDefaultTempFence(Context context, TypedJsonHandler<SchoolInfoBean> handler, Response.ErrorListener errorListener) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;

        JSONObject param = buildFenceParams(1);
        String apiName = "/Service/FenceService.asmx/GetDefaultFenceByCategory";
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, ApiConfig.BASE_URL + apiName, param, handler, errorListener);
        VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * 经纬度list的转化
     *
     * @param fenceDotList
     * @return list
     */
    public static List<LatLng> toLatLngList(List<FenceDotBean> fenceDotList) {
        // Keeps the input order and reads latitude, then longitude, from each dot; an empty list
        // gives an empty result.
        List<LatLng> latLngList = new ArrayList<>();
        for (FenceDotBean fenceDotBean : fenceDotList) {
            latLngList.add(new LatLng(fenceDotBean.getLat(), fenceDotBean.getLng()));
        }
        return latLngList;
    }

    /**
     * 根据经纬度list计算中心点
     */
    public static LatLng calculateCentroid(List<LatLng> latLngList) {
        // Null or empty input returns null rather than a point.
        if (latLngList == null || latLngList.size() < 1) return null;

        double sumLat = 0;
        double sumLng = 0;
        for (LatLng latLng : latLngList) {
            sumLat += latLng.latitude;
            sumLng += latLng.longitude;
        }
        // The result is the plain arithmetic mean of the points, not the area centroid of the
        // polygon; for example, (30, 120) and (32, 122) give (31, 121).
        return new LatLng(sumLat / latLngList.size(), sumLng / latLngList.size());
    }

    /**
     * 构建按围栏分类查询的请求参数
     */
    private static JSONObject buildFenceParams(int fenceCategory) {
        JSONObject param = new JSONObject();
        try {
            // Callers run the login check first, so the login response and current child read here
            // are expected to be non-null.
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            param.put("fenceCategory", fenceCategory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * get the fence type currently saved in SharedPreference.
     *
     * @return the fence type
     */
    public static String getSavedFenceType() {
        String SharedPreferenceName = "cn.ixneto.appring.add_fence";
        String key = "key_fence_type";
        String fenceType = PreferenceUtils.getStringOrEmpty(SharedPreferenceName, key);

        // The stored value is display text. It is matched against the localized fence names and
        // mapped to codes 0 to 3, and an empty or unmatched value falls back to 0.
        if (AppResources.getString3(R.string.fence_safe_area).equals(fenceType)) return "0";
        else if (AppResources.getString3(R.string.fence_temp_area).equals(fenceType)) return "1";
        else if (AppResources.getString3(R.string.fence_warn_area).equals(fenceType)) return "2";
        else if (AppResources.getString3(R.string.fence_danger_area).equals(fenceType)) return "3";
        else return "0";
    }

    /**
     * To get information about the specific fence.
     */
    public static void fetchFenceById(Context context, String fenceId, BaseJsonHandler handler, Response.ErrorListener errorListener) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;

        JSONObject param = new JSONObject();
        try {
            param.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            param.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            param.put("fenceId", fenceId);
            // Unlike the category fetches, this request also carries the session key.
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiName = "/Service/FenceService.asmx/GetFenceById";
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, ApiConfig.BASE_URL + apiName, param, handler, errorListener);
        VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * change list which contains many LatLng to a whole String
     */
    public static String latLngListToString(List<LatLng> latLngList) {
        // An empty list returns early with an empty string. Otherwise points are joined as lat,lng
        // separated by semicolons; for example, two points give 30.0,120.0;32.0,122.0.
        if (latLngList.size() == 0) return "";

        StringBuilder dotStringBuilder = new StringBuilder();
        for (int i = 0; i < latLngList.size(); i++) {
            LatLng latLng = latLngList.get(i);
            // The separator goes before every point except the first, so the text has no trailing
            // semicolon.
            if (i > 0) dotStringBuilder.append(";");
            dotStringBuilder.append(latLng.latitude + "," + latLng.longitude);
        }
        String dot = dotStringBuilder.toString();
        Logger.log(TAG, "dotArray:" + dot);
        return dot;
    }

    /**
     * fetch the track list of the children
     */
    public static void fetchChildTrackList(GsonResponseHandler<ChildTrackInfo> handler, Response.ErrorListener errorListener) {
        LoginResponse loginResponse = DataManager.getInstance().getLoginResponse();
        // Only the login is checked here, not the current child, because the body carries just the
        // user id and session key.
        if (loginResponse == null) {
            Logger.log(TAG, "Attention! try to atttain without login!");
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("userId", loginResponse.getUserId());
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiName = "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2";
        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, ApiConfig.BASE_URL + apiName, param, handler, errorListener);
        // Uses the queue accessor without a context, unlike the fence fetches.
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * get the fence name currently saved in SharedPreference.
     *
     * @return string
     */
    public static String getSavedFenceName() {
        String SharedPreferenceName = "cn.ixneto.appring.add_fence";
        String key = "key_fence_name";
        // Reads from the same preference file as getSavedFenceType and returns whatever
        // getStringOrEmpty yields for the name key.
        return PreferenceUtils.getStringOrEmpty(SharedPreferenceName, key);
    }

    /**
     * Despite its name, this returns the plain lat,lng text from latLngToString, not JSON.
     */
    public static String toJson(LatLng latLng) {
        return latLngToString(latLng);
    }

    /**
     * Returns the semicolon-separated text built by fenceDotsToString.
     */
    public static String toJson(List<FenceDotBean> fenceDotList) {
        return fenceDotsToString(fenceDotList);
    }

    public static String latLngToString(LatLng latLng) {
        // A null point gives an empty string instead of throwing.
        if (latLng == null) return "";
        return latLng.latitude + "," + latLng.longitude;
    }

    public static String fenceDotsToString(List<FenceDotBean> fenceDotList) {
        // Uses the same lat,lng;lat,lng format as latLngListToString, but null or empty input
        // returns an empty string, and each dot is first turned into a LatLng.
        if (fenceDotList == null || fenceDotList.size() < 1) return "";

        StringBuilder dotStringBuilder = new StringBuilder();
        for (int i = 0; i < fenceDotList.size(); i++) {
            LatLng latLng = new LatLng(fenceDotList.get(i).getLat(), fenceDotList.get(i).getLng());
            if (i > 0) dotStringBuilder.append(";");
            dotStringBuilder.append(latLng.latitude + "," + latLng.longitude);
        }
        String dot = dotStringBuilder.toString();
        Logger.log(TAG, "dotArray:" + dot);
        return dot;
    }
}
