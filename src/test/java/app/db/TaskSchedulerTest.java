/*
 * Checks TaskScheduler's ordering and locking using tasks that record their name and then wait on
 * a latch. Each test sets the static MAX_THREADS only around the constructor, which reads it, and
 * restores 3 right after. One test checks that waiting tasks leave in priority order. The other
 * checks that clear blocks while the taskQueue monitor is held.
 */
package app.db;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskSchedulerTest {

    final List<String> ran = new CopyOnWriteArrayList<>();

    private BaseTask task(String name, int priority, CountDownLatch wait) {
        return new BaseTask() {
            public int getPriority() { return priority; }

            public boolean execute() throws Exception {
                ran.add(name);
                // Returns false if the latch stays closed for 5 s; a latch counted at 0 returns
                // true at once.
                return wait.await(5, TimeUnit.SECONDS);
            }
        };
    }

    @Test
    public void waitingTasksRunHighestPriorityFirst() throws Exception {
        TaskScheduler.MAX_THREADS = 1;
        TaskScheduler scheduler = new TaskScheduler();
        TaskScheduler.MAX_THREADS = 3;
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(0);
        scheduler.enqueue(task("busy", 0, busy));
        // Waits until the single worker has taken busy, so the next three tasks all queue behind
        // it.
        while (ran.isEmpty()) {
            Thread.sleep(5);
        }
        scheduler.enqueue(task("low", 0, done));
        scheduler.enqueue(task("high", 2, done));
        scheduler.enqueue(task("mid", 1, done));
        busy.countDown();
        // Bounded wait of up to 400 × 5 ms = 2 s for all four tasks to run.
        for (int i = 0; i < 400 && ran.size() < 4; i++) {
            Thread.sleep(5);
        }
        assertEquals("[busy, high, mid, low]", ran.toString());
    }

    @Test
    public void clearWaitsForAWorkerBetweenItsCheckAndTake() throws Exception {
        // With zero workers, the enqueued task stays in taskQueue.
        TaskScheduler.MAX_THREADS = 0;
        TaskScheduler scheduler = new TaskScheduler();
        TaskScheduler.MAX_THREADS = 3;
        scheduler.enqueue(task("queued", 0, new CountDownLatch(0)));
        Thread clear = new Thread(scheduler::clear);
        synchronized (scheduler.taskQueue) { // held as by a worker that has just seen the queue non-empty
            clear.start();
            clear.join(300);
            // clear is still blocked on the queue's monitor, so the task remains.
            assertEquals(1, scheduler.taskQueue.size());
        }
        clear.join(2000);
        assertTrue(scheduler.taskQueue.isEmpty());
    }
}
