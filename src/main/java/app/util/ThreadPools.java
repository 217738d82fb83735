/*
 * Holds lazily created executors behind a double-checked singleton. Each execute method starts its
 * own pool on first use and hands the task to it.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    public static volatile ThreadPools instance;

    public static ThreadPools getInstance() {
        if (null == instance) {
            synchronized (ThreadPools.class) {
                if (null == instance) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    public ExecutorService cachedPool;
    public ExecutorService fixedPool;
    public ExecutorService scheduledPool;
    public ExecutorService singlePool;

    /**
     * Each pool is created on first use; the methods are synchronized, so two threads submitting
     * concurrently share one pool.
     */
    public synchronized void executeCached(Runnable task) {
        if (null == cachedPool) {
            cachedPool = Executors.newCachedThreadPool();
        }
        cachedPool.execute(task);
    }

    public synchronized void executeFixed(Runnable task) {
        if (null == fixedPool) {
            // At most five tasks run at once; further tasks wait in the pool's queue.
            fixedPool = Executors.newFixedThreadPool(5);
        }
        fixedPool.execute(task);
    }

    public synchronized void executeScheduled(Runnable task) {
        if (null == scheduledPool) {
            scheduledPool = Executors.newScheduledThreadPool(5);
        }
        // execute on the scheduled pool runs the task right away, with no delay.
        scheduledPool.execute(task);
    }

    public synchronized void executeSingle(Runnable task) {
        if (null == singlePool) {
            // Tasks run one at a time, in submission order.
            singlePool = Executors.newSingleThreadExecutor();
        }
        singlePool.execute(task);
    }
}
