/*
 * Builds the locate pool's executor: a fixed-size ThreadPoolExecutor whose queue order follows the
 * processing type and whose threads come from a naming factory. It also supplies the default
 * session that PoolConfig uses.
 */
package cn.ixneto.appring.locate.pool;

import cn.ixneto.appring.component.locate.constant.QueueProcessingType;
import cn.ixneto.appring.logic.locate.session.LocateSessionInfo;

import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {
    /** Creates default implementation of task executor */
    public static Executor createExecutor(int threadPoolSize, int threadPriority, QueueProcessingType tasksProcessingType) {
        boolean fifo = tasksProcessingType == QueueProcessingType.FIFO;
        // FIFO runs tasks in arrival order. Any other type uses the LIFO deque, so the most
        // recently queued task runs next.
        BlockingQueue<Runnable> taskQueue = fifo ? new LinkedBlockingQueue<Runnable>() : new LIFOLinkedBlockingDeque<Runnable>();
        // Core and max sizes are equal and the queue is unbounded, so the pool never grows past
        // threadPoolSize and extra tasks wait. A size of 0 or less makes the constructor throw
        // IllegalArgumentException.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                createThreadFactory(threadPriority, THREAD_NAME_PREFIX));
    }

    public static final String THREAD_NAME_PREFIX = "ixneto-locate-pool-";

    public static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new NamedThreadFactory(threadPriority, threadNamePrefix);
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each pool gets its own number in thread names, e.g.
         * ixneto-locate-pool-1-thread-1, then ixneto-locate-pool-2-thread-1 for the next
         * factory.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        public NamedThreadFactory(int threadPriority, String threadNamePrefix) {
            this.threadPriority = threadPriority;
            // Threads join the thread group of whoever constructs the factory, not of whoever
            // later submits tasks.
            this.group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Forces non-daemon threads even if the thread calling newThread is a daemon.
            if (t.isDaemon()) t.setDaemon(false);
            t.setPriority(threadPriority);
            return t;
        }
    }

    /**
     * Builds a session from a builder with nothing set, so it carries the builder's defaults.
     */
    public static LocateSessionInfo createDefaultSessionInfo() {
        return new LocateSessionInfo.TrackRequestBuilder().build();
    }
}
