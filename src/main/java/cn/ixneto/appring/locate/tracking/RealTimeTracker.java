/*
 * Runs one real-time tracking session for a child. run() waits while the runner's pause flag is
 * set, then POSTs StartRealTimeTracking. StartTrackingResponse stores the server's TimeTick,
 * resets retryCount and starts the Timer, whose TrackingTimerTask polls through
 * requestRealTimePos. RealTimePosResponse checks each reply against timeTick and retryCount. Every
 * outcome reaches the LoadingListener only through tasks posted to the given Handler.
 */
package cn.ixneto.appring.locate.tracking;

import android.os.Handler;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.common.locate.loading.LoadingListener;
import cn.ixneto.appring.logic.locate.session.LocateSessionInfo;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc:实时定位工具类
 */
public class RealTimeTracker implements Runnable {

    static final String TAG = "j";

    /**
     * Used as the Timer period after a 5000 ms first delay, so polls go out at about 5 s, 15 s, 25
     * s and so on.
     */
    private static final long         INTERVAL_MS    = 10 * 1000; // 每隔10秒请求一次服务器获取当前最新位置
    /**
     * RealTimePosResponse checks each reply against these limits.
     */
    static final int          MAX_RETRY_COUNT    = 31; // 最多请求次数
    static final long         MAX_TIME_DIFF = 5 * 60; // 最大容许时差
    /**
     * Created once per tracker and set to null by cancelTimer, so scheduleTimer may only run
     * before any cancel.
     */
    private Timer timer;
    long timeTick; // 开始实时定位时服务器返回的时间
    LoadingListener callback;
    private Handler handler;
    /**
     * Raised by requestRealTimePos for every poll, and reset to 0 when the start reply succeeds.
     */
    int retryCount;
    private LocateTaskRunner taskRunner;
    private LocateSessionInfo session;

    /**
     * 单次任务构造方法
     * @param callback 任务回调
     */
    public RealTimeTracker(LocateTaskRunner taskRunner,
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
        // If interrupted while paused, it returns without sending anything, so the callback is
        // never called.
        if (awaitResume()) return;

        // 发起开始实时定位请求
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

        // The reply goes to StartTrackingResponse, which starts polling; a network failure goes to
        // StartTrackingErrorListener.
        JsonObjectRequest startTrackingRequest = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL + "/Service/ChildrenTraceService.asmx/StartRealTimeTracking",
                jsonRequest, new StartTrackingResponse(this), new StartTrackingErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(startTrackingRequest);
    }

    final void requestRealTimePos() {
        // 发起获取实时定位请求
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", session.getUserId());
            jsonRequest.put("childId", session.getChildId());
            jsonRequest.put("SessionKey", session.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            postError("Json transfer exception");
        }

        // Counted before sending, so the reply handler sees this poll included: the first poll's
        // reply sees 1.
        retryCount++;
        JsonObjectRequest realTimeTrackingRequest = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL + "/Service/ChildrenTraceService.asmx/GetChildRealTimeTracking",
                jsonRequest, new RealTimePosResponse(this, RealPosBean.class), new RealTimePosErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(realTimeTrackingRequest);
    }

    /**
     * A missing or non-numeric TimeTick leaves 0, which StartTrackingResponse rejects as
     * time_tick_error.
     */
    void parseTimeTick(JSONObject response) {
        try {
            timeTick = response.getLong("TimeTick");
        } catch (JSONException e) {
            e.printStackTrace();
            timeTick = 0;
        }
    }

    final void scheduleTimer() {
        this.timer.schedule(new TrackingTimerTask(this), 5000, INTERVAL_MS);
    }

    final void cancelTimer() {
        // The null check lets several handlers call this for the same session. Timer.cancel does
        // not stop a tick that is already running, and replies to polls already sent still arrive.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    // 暂停期间等待恢复, 被中断时返回true
    private boolean awaitResume() {
        if (taskRunner.getRunning().get()) {
            // Rechecked in a loop under the lock, so a spurious wakeup goes back to waiting, and a
            // markStopped between the first check and the wait is not missed.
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
        handler.post(new ErrorMessageTask(this, errorMsg));
    }

    final void postPosition(RealPosBean result) {
        handler.post(new PositionShowTask(this, result));
    }

    void postPositionUpdate(RealPosBean result) {
        handler.post(new PositionUpdateTask(this, result));
    }
}
