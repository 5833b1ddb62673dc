package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.common.locate.loading.LoadingListener;
import cn.ixneto.appring.locate.pool.PoolConfig;
import cn.ixneto.appring.logic.locate.session.LocateSessionInfo;

/**
 * @desc: 定位请求管理: submit 发起普通定位, requestTrack 发起实时(增强)定位
 */
public class TrackRequestManager {
    private static final TrackRequestManager INSTANCE = new TrackRequestManager();
    private LocateTaskRunner taskRunner;

    public static TrackRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addRequest(PoolConfig config) {
        if (taskRunner != null) {
            taskRunner.shutdownExecutor();
        }
        taskRunner = new LocateTaskRunner(config);
    }

    public void submit(LocateSessionInfo sessionInfo, LoadingListener listener) {
        listener.onLoadingStarted();
        taskRunner.executeLocationTask(new LocationTracker(taskRunner, sessionInfo, listener, sessionInfo.getHandler()));
    }

    public void requestTrack(LocateSessionInfo sessionInfo, LoadingListener listener) {
        listener.onLoadingStarted();
        taskRunner.executeRealTimeTask(new RealTimeTracker(taskRunner, sessionInfo, listener, sessionInfo.getHandler()));
    }
}
