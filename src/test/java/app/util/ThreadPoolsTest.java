/*
 * Checks that ThreadPools.executeSingle runs tasks on a thread other than the caller's, one after
 * another in the order they were submitted.
 */
package app.util;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ThreadPoolsTest {

    @Test
    public void theSinglePoolRunsTasksInTurnOffTheCallersThread() throws Exception {
        ThreadPools pools = new ThreadPools();
        List<Object> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(10);
        for (int i = 0; i < 10; i++) {
            int n = i;
            pools.executeSingle(() -> {
                // The first task records its thread, so it can be compared with the test's own.
                // The rest record their index, to show the order they ran in.
                ran.add(n == 0 ? Thread.currentThread() : n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Shuts the single pool down after use, so its thread does not outlive the test.
        pools.singlePool.shutdown();
        assertTrue(ran.get(0) != Thread.currentThread());
        // Indexes 1 to 9 must appear in order. CopyOnWriteArrayList makes the worker thread's adds
        // safe to read here.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9), ran.subList(1, 10));
    }
}
