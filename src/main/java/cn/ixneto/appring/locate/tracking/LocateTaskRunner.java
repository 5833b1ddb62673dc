/*
 * Runs tracker tasks on the executor from a PoolConfig and owns a flag plus a lock that tasks use
 * to pause. While the flag is set, RealTimeTracker.run blocks on the lock until markStopped clears
 * it and wakes all waiters.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.locate.pool.PoolConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc: 定位任务执行器
 */
public class LocateTaskRunner {
    private Executor executor;
    private final PoolConfig config;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final Object lock = new Object();

    public LocateTaskRunner(PoolConfig config) {
        this.config = config;
        executor = config.getExecutor();
    }

    public void executeLocationTask(LocationTracker locationTask) {
        executor.execute(locationTask);
    }

    public AtomicBoolean getRunning() {
        return running;
    }

    public Object getLock() {
        return lock;
    }

    public void markRunning() {
        running.set(true);
    }

    public void markStopped() {
        // Cleared before notifyAll so that woken waiters re-check the flag and leave their wait
        // loop.
        running.set(false);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void shutdownExecutor() {
        // Only the factory-made pool is shut down; the cast holds because that pool is a
        // ThreadPoolExecutor.
        if (!config.isCustomExecutor()) {
            ((ExecutorService) executor).shutdownNow();
        }
    }

    public void executeRealTimeTask(RealTimeTracker realTimeTask) {
        executor.execute(realTimeTask);
    }
}
