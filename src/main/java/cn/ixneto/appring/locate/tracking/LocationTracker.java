package cn.ixneto.appring.locate.tracking;

import android.os.Handler;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.locate.loading.LoadingListener;
import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.logic.locate.session.LocateSessionInfo;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 单次定位任务: 开始定位后轮询, 直到得到比开始时间新的位置
 */
public class LocationTracker implements Runnable {

    static final String TAG = "LocationTracker";

    private static final long INTERVAL_MS = 10 * 1000;
    private Timer timer;
    long timeTick;
    LoadingListener callback;
    private Handler handler;
    int retryCount;
    private LocateTaskRunner taskRunner;
    private LocateSessionInfo session;

    public LocationTracker(LocateTaskRunner taskRunner,
                           LocateSessionInfo sessionInfo,
                           LoadingListener callback,
                           Handler uiHandler) {
        this.taskRunner = taskRunner;
        this.session = sessionInfo;
        this.callback = callback;
        this.handler = uiHandler;
        this.retryCount = 0;
        this.timer = new Timer();
    }

    @Override
    public void run() {
        if (awaitResume()) return;

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", session.getUserId());
            jsonRequest.put("childId", session.getChildId());
            jsonRequest.put("IMEI", session.getImei());
            jsonRequest.put("SessionKey", session.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            postError(AppResources.getString(R.string.json_transfer_exception));
        }

        JsonObjectRequest startRequest = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL + "/Service/V2/ChildrenTraceService.asmx/StartRealTimePositioningV2",
                jsonRequest, new LocationTrackerResponse(this), new LocationTrackerErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(startRequest);
    }

    final void requestLocation() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", session.getUserId());
            jsonRequest.put("childId", session.getChildId());
            jsonRequest.put("SessionKey", session.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            postError(AppResources.getString(R.string.json_transfer_exception));
        }

        retryCount++;
        JsonObjectRequest positionRequest = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL + "/Service/ChildrenTraceService.asmx/GetChildRealTimeTracking",
                jsonRequest, new LocationTrackerPosResponse(this, RealPosBean.class), new LocationTrackerErrorHandler(this));
        VolleyManager.getInstance().addToRequestQueue(positionRequest);
    }

    void parseTimeTick(JSONObject response) {
        try {
            timeTick = response.getLong("TimeTick");
        } catch (JSONException e) {
            e.printStackTrace();
            timeTick = 0;
        }
    }

    final void scheduleTimer() {
        this.timer.schedule(new LocationTrackerTimerTask(this), 5000, INTERVAL_MS);
    }

    final void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private boolean awaitResume() {
        if (taskRunner.getRunning().get()) {
            synchronized (taskRunner.getLock()) {
                while (taskRunner.getRunning().get()) {
                    try {
                        taskRunner.getLock().wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void postError(String errorMsg) {
        handler.post(new LocationErrorTask(this, errorMsg));
    }

    final void postPosition(RealPosBean result) {
        handler.post(new LocationPosShowTask(this, result));
    }

    void postPositionUpdate(RealPosBean result) {
        handler.post(new LocationPosUpdateTask(this, result));
    }
}
