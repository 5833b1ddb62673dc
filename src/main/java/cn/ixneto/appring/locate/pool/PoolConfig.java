/*
 * Holds the locate pool's settings and is created only through Builder. build() fills in any
 * missing executor from ExecutorFactory using the pool size, priority and queue type set so far,
 * so those setters must be called before build() to affect the created pool. LocateTaskRunner
 * later reads isCustomExecutor to decide whether it may shut the executor down.
 */
package cn.ixneto.appring.locate.pool;

import cn.ixneto.appring.component.locate.constant.QueueProcessingType;
import cn.ixneto.appring.logic.locate.session.LocateSessionInfo;

import java.util.concurrent.Executor;

public final class PoolConfig {
    private static final String TAG = "c";

    private final Executor executor;
    /**
     * True when the caller supplied the executor; the runner then leaves that executor's lifecycle
     * to the caller.
     */
    private final boolean customExecutor;
    private final int poolSize, priority;
    private final QueueProcessingType queueType;
    /**
     * Always the default session from ExecutorFactory: the builder has no setter for it, and only
     * applyDefaults assigns it.
     */
    private LocateSessionInfo sessionInfo;

    public LocateSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public Executor getExecutor() {
        return executor;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCustomExecutor() {
        return customExecutor;
    }

    public QueueProcessingType getQueueType() {
        return queueType;
    }

    private PoolConfig(Builder builder) {
        executor = builder.executor;
        customExecutor = builder.customExecutor;
        poolSize = builder.poolSize;
        priority = builder.priority;
        queueType = builder.queueType;
        sessionInfo = builder.sessionInfo;
    }

    /**
     * Builder for {@link PoolConfig} objects
     */
    public static class Builder {
        private static final QueueProcessingType DEFAULT_QUEUE_TYPE = QueueProcessingType.FIFO;
        private static final int DEFAULT_POOL_SIZE = 1;
        /**
         * Same value as Thread.NORM_PRIORITY.
         */
        private static final int DEFAULT_PRIORITY = 5;

        private Executor executor;
        private boolean customExecutor;
        private int poolSize = DEFAULT_POOL_SIZE;
        private int priority = DEFAULT_PRIORITY;
        private QueueProcessingType queueType = DEFAULT_QUEUE_TYPE;
        private LocateSessionInfo sessionInfo;

        public Builder() { }

        /**
         * Sets custom {@link Executor executor} for tasks. <br />
         * Default value - {@link ExecutorFactory#createExecutor};
         */
        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         * 获取任务执行的线程池对象
         */
        public Executor getExecutor(){
            return executor;
        }

        /**
         * Sets custom boolean indication. <br />
         * Default value - false;
         */
        public Builder setCustomExecutor(boolean customExecutor) {
            this.customExecutor = customExecutor;
            return this;
        }

        /**
         * Sets priority for the pool threads. Default value - {@link #DEFAULT_PRIORITY}.
         * @param priorityVal from 1 (min priority) to 10 (max priority)
         */
        public Builder setPriority(int priorityVal) {
            // Clamps into 1..10: for example, 0 becomes 1, 12 becomes 10, and 7 stays 7.
            if (priorityVal < Thread.MIN_PRIORITY) {
                this.priority = Thread.MIN_PRIORITY;
            } else {
                if (priorityVal > Thread.MAX_PRIORITY) {
                    this.priority = Thread.MAX_PRIORITY;
                } else {
                    this.priority = priorityVal;
                }
            }
            return this;
        }

        /**
         * Sets size for the thread pool. Default value - {@link #DEFAULT_POOL_SIZE}.
         */
        public Builder setPoolSize(int poolSize) {
            // Not checked here. A value below 1 only fails later, when build() creates the default
            // ThreadPoolExecutor, which rejects it. With a supplied executor the size is stored
            // but not used to build any pool.
            this.poolSize = poolSize;
            return this;
        }

        /** Builds configured {@link PoolConfig} object */
        public PoolConfig build() {
            applyDefaults();
            return new PoolConfig(this);
        }

        private void applyDefaults() {
            if (executor == null) {
                executor = ExecutorFactory.createExecutor(poolSize, priority, queueType);
            } else {
                // A supplied executor always counts as custom, whatever setCustomExecutor was
                // given.
                customExecutor = true;
            }

            if (sessionInfo == null) sessionInfo = ExecutorFactory.createDefaultSessionInfo();
        }
    }
}
