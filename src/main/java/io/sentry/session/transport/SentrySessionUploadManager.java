/*
 * Schedules periodic flushing of stored sessions. init first prepares the upload transport, then
 * starts a task five seconds later that repeats each minute and calls the tracker's flush,
 * stopping itself after three flushes. Static flags shared by all runs keep overlapping runs from
 * flushing at once and count the runs.
 */
package io.sentry.session.transport;

import io.sentry.common.util.SentryThreadPool;
import io.sentry.core.transport.Env;
import io.sentry.session.session.SessionTracker;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SentrySessionUploadManager {
    private static final long INITIAL_DELAY = 5L;
    private static final long DELAY = 1L * 60;
    private static final int MAX_COUNT = 3;
    private static AtomicBoolean isUploading = new AtomicBoolean(false);
    private static AtomicInteger uploadCount = new AtomicInteger(0);
    private static ScheduledFuture<?> scheduledFuture;

    public static void init(final Env env, final SessionTracker tracker) {
        SentrySessionUploadTransport.init(env);
        scheduledFuture = SentryThreadPool.getPool().scheduleWithFixedDelay(() -> {
            // A run that finds the flag already set returns without counting.
            if (!isUploading.compareAndSet(false, true)) {
                return;
            }
            // Stop the periodic upload once it has run MAX_COUNT times
            if (uploadCount.incrementAndGet() > MAX_COUNT) {
                // The fourth run, roughly three minutes in, cancels the schedule without
                // interrupting itself and clears the future.
                if (null != scheduledFuture
                    && !scheduledFuture.isCancelled()) {
                    scheduledFuture.cancel(false);
                    scheduledFuture = null;
                }
                isUploading.set(false);
                return;
            }
            tracker.flushStoredSessions();
            isUploading.set(false);
        },
            INITIAL_DELAY, DELAY, TimeUnit.SECONDS);
    }
}
