package app.db;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Process-wide pool of MAX_THREADS worker threads that pull tasks from one shared priority queue.
 */
public final class TaskScheduler {

    public static final String TAG = "j";
    public static TaskScheduler instance;
    /**
     * Read only when the singleton is built. Changing it afterwards does not resize the pool.
     */
    public static int           MAX_THREADS       = 3;
    /**
     * Tasks run in priority order, so BaseTask must be Comparable.
     */
    public final PriorityBlockingQueue<BaseTask> taskQueue;

    public TaskWorker[] workers;

    public static TaskScheduler getInstance() {
        synchronized (TaskScheduler.class) {
            if (instance == null) {
                instance = new TaskScheduler();
            }
        }
        return instance;
    }

    /**
     * Workers start from their own constructors, so all threads are running as soon as this
     * returns.
     */
    public TaskScheduler() {
        this.taskQueue = new PriorityBlockingQueue<>();
        workers = new TaskWorker[getThreadCount()];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new TaskWorker();
        }
    }

    /**
     * notifyAll wakes the workers blocked in wait() on this same monitor.
     */
    public void enqueue(BaseTask task) {
        synchronized (taskQueue) {
            taskQueue.add(task);
            taskQueue.notifyAll();
        }
    }

    public class TaskWorker extends Thread {
        public TaskWorker() {
            this.start();
        }

        @Override
        public void run() {
            // 出现异常后继续处理后续任务
            while (true) {
                try {
                    while (true) {
                        BaseTask task;
                        synchronized (taskQueue) {
                            while (taskQueue.isEmpty()) {
                                try {
                                    taskQueue.wait();
                                } catch (Exception e) {
                                }
                            }

                            // The queue was just seen as non-empty while holding the lock, and
                            // enqueue, remove and clear use the same lock, so this does not block.
                            task = taskQueue.take();
                        }

                        if (task != null) {
                            task.execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public int getThreadCount() {
        return MAX_THREADS;
    }

    /**
     * Takes the same lock as enqueue and remove, so a worker never finds the queue emptied between
     * its emptiness check and take.
     */
    public void clear() {
        synchronized (taskQueue) {
            taskQueue.clear();
        }
    }

    public void remove(BaseTask task) {
        synchronized (taskQueue) {
            taskQueue.remove(task);
            taskQueue.notifyAll();
        }
    }
}
