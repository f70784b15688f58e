/*
 * Checks that LightExecutor's named short-IO submission runs its work off the main thread and
 * completes its future. It also checks that XYFutureTask orders in a priority queue by priority,
 * then by submission order.
 */
package com.lorvodex.thread_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.os.Looper;

import com.lorvodex.thread_lib.model.XYTaskPriority;
import com.lorvodex.thread_lib.task.XYFutureTask;
import com.lorvodex.utils.async.LightExecutor;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightExecutorTest {
    @Test
    public void namedTaskRunsOnAPoolThreadAndItsFutureCompletes() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The lambda records the thread it runs on for the checks below.
        XYFutureTask<Unit> task = LightExecutor.submitNamedFunctionShortIo("p01_short_io", () -> {
            ranOn.set(Thread.currentThread());
            return Unit.INSTANCE;
        });
        // get blocks up to five seconds and throws TimeoutException if the task has not finished,
        // so the checks below see the recorded thread.
        task.get(5, TimeUnit.SECONDS);
        assertNotNull(ranOn.get());
        // A thread other than the main looper's shows the work ran on a pool thread.
        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void queuedTasksRunByPriorityThenInSubmissionOrder() {
        XYFutureTask<Unit> first = new XYFutureTask<>(() -> { }, "first", "p01_pool");
        // Only urgent gets HIGH; the other two keep the default priority, so their relative order
        // depends on the order they were made.
        XYFutureTask<Unit> urgent = new XYFutureTask<Unit>(() -> { }, "urgent", "p01_pool").withPriority(XYTaskPriority.HIGH);
        XYFutureTask<Unit> second = new XYFutureTask<>(() -> { }, "second", "p01_pool");
        PriorityBlockingQueue<XYFutureTask<Unit>> queue = new PriorityBlockingQueue<>();
        queue.add(first);
        queue.add(urgent);
        queue.add(second);
        // PriorityBlockingQueue itself keeps no order among equal elements, so first before second
        // shows that XYFutureTask's compareTo settles ties.
        assertEquals("urgent", queue.poll().getTaskName());
        assertEquals("first", queue.poll().getTaskName());
        assertEquals("second", queue.poll().getTaskName());
    }
}
