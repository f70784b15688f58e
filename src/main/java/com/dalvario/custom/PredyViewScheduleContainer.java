/*
 * Keeps one timeout timer per URL on the shared primary executor. scheduleView starts a timer and
 * replaces any earlier one for the same URL, and cancelSchedule stops it. A timer that fires
 * reports "load time out" to its listener through onReportJSCompFailed. Map access is synchronized
 * on the map. onTimeout acts only if its own schedule is still the one stored, so a replaced or
 * cancelled timer that has already started does nothing.
 */
package com.dalvario.custom;

import android.text.TextUtils;

import com.dalvario.utils.PredyThreadExecutor;
import com.dalvario.utils.PredyUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PredyViewScheduleContainer implements IPredyViewScheduleContainer {
    public final Map<String, PredyViewTimeoutSchedule> schedules = new HashMap<>();

    public final PredyThreadExecutor executor;

    public PredyViewScheduleContainer() {
        this.executor = PredyUtils.INSTANCE.getPrimaryExecutor();
    }

    public static class PredyViewTimeoutSchedule {
        /**
         * Weak, so a pending timer does not keep the listener alive; if the listener has been
         * collected the timeout is dropped.
         */
        public final WeakReference<IOnScheduleInformationListener> listenerRef;
        public final long startTime;
        public final boolean isPlayKit;
        public final String url;
        public Future<?> future;

        public PredyViewTimeoutSchedule(IOnScheduleInformationListener listener, String url, boolean isPlayKit) {
            this.listenerRef = new WeakReference<>(listener);
            this.startTime = System.currentTimeMillis();
            this.isPlayKit = isPlayKit;
            this.url = url;
        }

        public void setFuture(Future<?> future) {
            this.future = future;
        }

        public void cancel() {
            if (future != null) {
                // false lets a timeout task that is already running finish; the identity check in
                // onTimeout handles that case.
                future.cancel(false);
            }
        }

        public void notifyTimeout() {
            IOnScheduleInformationListener listener = listenerRef.get();
            if (listener != null) {
                PredyViewFailedArgs args = new PredyViewFailedArgs();
                args.isPlayKit = isPlayKit;
                args.url = url;
                args.error = "load time out";
                listener.onReportJSCompFailed(args);
            }
        }

        public long getStartTime2() {
            return startTime;
        }
    }

    @Override
    public void scheduleView(IOnScheduleInformationListener listener, String url, boolean isPlayKit, long timeoutMs) {
        PredyViewTimeoutSchedule schedule =
                new PredyViewTimeoutSchedule(listener, url, isPlayKit);
        // The timer is started before its entry is stored; any previous entry for the same URL is
        // cancelled under the lock.
        Future<?> future = executor.schedule(() -> onTimeout(url, schedule), timeoutMs, TimeUnit.MILLISECONDS);
        schedule.setFuture(future);
        synchronized (schedules) {
            PredyViewTimeoutSchedule previous = schedules.put(url, schedule);
            if (previous != null) {
                previous.cancel();
            }
        }
    }

    @Override
    public void cancelSchedule(String url) {
        // A null or empty URL is a no-op, which covers callers that have no pending request.
        if (TextUtils.isEmpty(url)) return;
        synchronized (schedules) {
            PredyViewTimeoutSchedule schedule = schedules.remove(url);
            if (schedule != null) {
                schedule.cancel();
            }
        }
    }

    private void onTimeout(String url, PredyViewTimeoutSchedule schedule) {
        synchronized (schedules) {
            if (schedules.get(url) != schedule) return;
            schedule.notifyTimeout();
            schedules.remove(url);
        }
    }

    @Override
    public long getStartTime(String url) {
        PredyViewTimeoutSchedule schedule;
        synchronized (schedules) {
            schedule = schedules.get(url);
        }
        if (null != schedule) {
            return schedule.getStartTime2();
        }
        // With no timer for the URL the current time is returned, so elapsed time computed from it
        // is about zero.
        return System.currentTimeMillis();
    }
}
