/*
 * Checks that ExecutionQueue runs tasks one after another in posting order, keeps going after a
 * task throws, and lets a replacing request drop a matching queued one. The first task blocks on a
 * latch, so every later post queues up before anything runs. The last task's latch tells the test
 * that all work is done.
 */
package com.jalnetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExecutionQueueTest {

    @Test
    public void runsPostedWorkInOrderAndAReplacingRequestDropsTheQueuedOne() throws Exception {
        ExecutionQueue queue = new ExecutionQueue("test");
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch blocked = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        queue.post(() -> await(blocked));
        queue.post(new Named("load", ran), false);
        queue.post(() -> ran.add("second"));
        // A task that throws leaves the queue running the tasks after it.
        queue.post(() -> {
            throw new IllegalStateException("task failed");
        });
        // Replaces the queued load: the expected list has a single load, still ahead of second.
        queue.post(new Named("load", ran), true);
        queue.post(done::countDown);
        blocked.countDown();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The thrown task adds nothing, and only two entries are expected.
        assertEquals(List.of("load", "second"), ran);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static class Named implements ExecutionQueue.Request {
        private final String name;
        private final List<String> ran;

        Named(String name, List<String> ran) {
            this.name = name;
            this.ran = ran;
        }

        @Override
        public boolean isReplacing(ExecutionQueue.Request queuedRequest) {
            // Matches any queued Named with the same name, whatever its list.
            return queuedRequest instanceof Named && ((Named) queuedRequest).name.equals(name);
        }

        @Override
        public void run() {
            ran.add(name);
        }
    }
}
