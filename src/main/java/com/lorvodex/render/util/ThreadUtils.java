package com.lorvodex.render.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.async.run.XYThreadPriority;
import com.lorvodex.utils.async.run.task.XYCallable;
import com.lorvodex.utils.async.run.task.XYRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for running work on a Handler's thread and waiting for it. Each method first asks
 * PatchProxy; when it reports isSupported, its result is returned and the rest of the body is
 * skipped.
 */
public class ThreadUtils {

    /**
     * Marker interface with no members.
     */
    public interface BlockingOperation {
    }

    /**
     * Blocks until the given latch is released. If interrupted, waits again for the remaining time,
     * yet still sets the thread's interrupt status.
     * @param timeoutMs how long to wait for the latch to be unlocked
     * @return whether the latch was successfully released
     */
    public static boolean awaitLatch(final CountDownLatch latch, final long timeoutMs) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(latch, timeoutMs, null, ThreadUtils.class, 35279);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // The deadline is measured from here, so waits after an interruption share one budget.
        // Example: with 500 ms, an interrupt at 200 ms leads to a second wait of 300 ms.
        final long timeStart = SystemClock.elapsedRealtime();
        boolean cleared = false;
        long toWait = timeoutMs;
        boolean interrupted = false;
        while (true) {
            try {
                cleared = latch.await(toWait, TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                interrupted = true;
                toWait = timeoutMs - (SystemClock.elapsedRealtime() - timeStart);
                // Once the budget is used up, fall through and return false rather than waiting
                // again.
                if (toWait > 0) {
                    continue;
                }
            }
            if (interrupted) {
                // The interrupt was swallowed to keep waiting, so it is restored before returning.
                Thread.currentThread().interrupt();
            }
            return cleared;
        }
    }

    public static void assertMainThread() {
        if (PatchProxy.proxyVoid0Para(null, ThreadUtils.class, 35270)) {
            return;
        }
        // Throws when called off the main looper's thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    public static StackTraceElement[] concatStackTraces(StackTraceElement[] a, StackTraceElement[] b) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(a, b, null, ThreadUtils.class, 35288);
        if (patchResult.isSupported) {
            return (StackTraceElement[]) patchResult.result;
        }
        // Frames of a come first, then b. Example: lengths 3 and 2 give 5 entries, with b starting
        // at index 3. A null array throws NullPointerException.
        final StackTraceElement[] result = new StackTraceElement[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Causes the callable to be added to the run loop, and waits up to the given wait time
     * until it executes.
     */
    public static <V> V callOnHandlerTimed(final Handler handler, final Callable<V> callable,
                                           final long timeoutMS)
    {
        PatchProxyResult patchResult = PatchProxy.proxy3Para(handler, callable, timeoutMS, null, ThreadUtils.class, 35282);
        if (patchResult.isSupported) {
            return (V) patchResult.result;
        }
        // If we are already on the handler's thread, just make the call
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                // Posting and waiting from the handler's own thread would block the message that
                // has to run, so the call is made directly.
                return callable.call();
            } catch(final Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Mutable holders, because the posted runnable can only capture effectively final locals.
        final class Result { public V value; }
        final Result result = new Result();

        final class CaughtException { public Exception exception; }
        final CaughtException caughtException = new CaughtException();

        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new XYRunnable("avThreadA", XYThreadPriority.MATCH_POOL) {
            @Override
            public void execute() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 35219)) {
                    return;
                }
                try {
                    result.value = callable.call();
                } catch (Exception e) {
                    caughtException.exception = e;
                }

                // Reached after the value or exception is stored, so the waiter sees those fields
                // once await returns.
                latch.countDown();
            }
        });

        // Wait for the operation to complete
        ThreadUtils.awaitLatch(latch, timeoutMS);

        if (caughtException.exception != null) {
            final RuntimeException exception = new RuntimeException(caughtException.exception);
            // The handler-thread frames are followed by the caller's frames, so the trace shows
            // both sides.
            exception.setStackTrace(
                    concatStackTraces(caughtException.exception.getStackTrace(), exception.getStackTrace()));
            throw exception;
        }

        return result.value;
    }

    /**
     * Causes the callable to be added to the run loop, and waits until it executes.
     */
    public static <V> V callOnHandler(final Handler handler, final Callable<V> callable) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(handler, callable, null, ThreadUtils.class, 35281);
        if (patchResult.isSupported) {
            return (V) patchResult.result;
        }
        // Long.MAX_VALUE makes the wait effectively unbounded.
        return callOnHandlerTimed(handler, callable, Long.MAX_VALUE);
    }

    /**
     * Causes the runnable to be added to the run loop, and waits until it executes.
     */
    public static void runOnHandler(final Handler handler, final Runnable runnable) {
        if (PatchProxy.proxyVoid2Para(handler, runnable, null, ThreadUtils.class, 35283)) {
            return;
        }
        // The runnable is wrapped in a callable that returns null, so callOnHandlerTimed does the
        // posting and waiting.
        callOnHandlerTimed(handler, new XYCallable<Void>("avThreadB", XYThreadPriority.MATCH_POOL) {
                    @Override
                    public Void compute() {
                        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, getClass(), 35230);
                        if (patchResult.isSupported) {
                            return (Void) patchResult.result;
                        }
                        runnable.run();
                        return null;
                    }
                },
                Long.MAX_VALUE
        );
    }

    /**
     * Causes the runnable to be added to the run loop, and waits up to the given wait time
     * until it executes.
     * @param runnable the piece of code to run
     * @param timeoutMs the amount of time to wait, in milliseconds
     */
    public static void runOnHandlerTimed(final Handler handler, final Runnable runnable,
                                         final long timeoutMs)
    {
        if (PatchProxy.proxyVoid3Para(handler, runnable, timeoutMs, null, ThreadUtils.class, 35285)) {
            return;
        }
        callOnHandlerTimed(handler, new XYCallable<Void>("avThreadC", XYThreadPriority.MATCH_POOL) {
                    @Override
                    public Void compute() {
                        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, getClass(), 35239);
                        if (patchResult.isSupported) {
                            return (Void) patchResult.result;
                        }
                        runnable.run();
                        return null;
                    }
                },
                timeoutMs
        );
    }

    /**
     * Records the thread that built it. The field is nullable and public, so it may be cleared or
     * replaced.
     */
    public static class ThreadChecker {
        @Nullable
        public Thread thread;

        public ThreadChecker() {
            thread = Thread.currentThread();
        }
    }

}
