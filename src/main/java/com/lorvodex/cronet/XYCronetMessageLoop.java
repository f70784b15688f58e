/*
 * Serves as the Executor for the transmitter's request callbacks and uploads, running their tasks
 * on whichever thread calls runLoop. runLoop takes and runs queued tasks one at a time until a
 * task calls stop. It either waits without limit or against one deadline that covers the whole
 * run. The first timeout, interruption or runtime exception ends the run, is stored, and is
 * rethrown by every later runLoop. A loop can therefore run again after stop but not after a
 * failure.
 */
package com.lorvodex.cronet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class XYCronetMessageLoop implements Executor {
    public final BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>();
    public long deadlineNanos = -1L;
    public boolean failed;
    public RuntimeException runtimeError;
    public InterruptedIOException interruptedError;
    public boolean running;

    public void runBlocking() throws IOException {
        this.runLoop(0);
    }

    public void runLoop(int timeoutMillis) throws IOException {
        long startNanos = System.nanoTime();
        long timeoutNanos = TimeUnit.NANOSECONDS.convert(timeoutMillis, TimeUnit.MILLISECONDS);
        if (this.failed) {
            // A loop that failed once rethrows its first error.
            if (this.interruptedError != null) {
                throw this.interruptedError;
            }
            throw this.runtimeError;
        } else if (this.running) {
            throw new IllegalStateException("Cannot run loop when it is already running.");
        } else {
            this.running = true;

            while (this.running) {
                try {
                    if (timeoutMillis == 0) {
                        Runnable task = this.nextTask(false, 0L);
                        task.run();
                    } else {
                        // The budget covers the whole run, not each task. With a 1000 ms timeout
                        // and 300 ms already spent, the next poll waits at most 700 ms; once the
                        // time is used up, the poll no longer waits.
                        long remainingNanos = timeoutNanos - System.nanoTime() + startNanos;
                        Runnable task = this.nextTask(true, remainingNanos);
                        task.run();
                    }
                } catch (InterruptedIOException e) {
                    this.running = false;
                    this.failed = true;
                    this.interruptedError = e;
                    throw e;
                } catch (RuntimeException e) {
                    this.running = false;
                    this.failed = true;
                    this.runtimeError = e;
                    throw e;
                }
            }
        }
    }

    public void stop() {
        this.running = false;
    }

    /**
     * A null from the timed poll means the wait ran out with no task, reported as
     * SocketTimeoutException. An interrupt while waiting becomes an InterruptedIOException that
     * carries the original as its cause.
     */
    public final Runnable nextTask(boolean timed, long timeoutNanos) throws InterruptedIOException {
        try {
            Runnable task;
            if (!timed) {
                task = this.queue.take();
            } else {
                task = this.queue.poll(timeoutNanos, TimeUnit.NANOSECONDS);
            }

            if (task == null) {
                throw new SocketTimeoutException();
            } else {
                return task;
            }
        } catch (InterruptedException e) {
            InterruptedIOException exception = new InterruptedIOException();
            exception.initCause(e);
            throw exception;
        }
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException();
        } else {
            try {
                this.queue.put(runnable);
            } catch (InterruptedException e) {
                throw new RejectedExecutionException(e);
            }
        }
    }
}
