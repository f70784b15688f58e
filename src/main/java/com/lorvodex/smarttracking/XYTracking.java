/*
 * Sends periodic heartbeat tracking events. startHeartbeat or scheduleHeartbeat sends one
 * heartbeat at once and, if none is scheduled yet, schedules heartbeatTick on a one-thread
 * scheduler. stopHeartbeat sends a last heartbeat and cancels the schedule. sendHeartbeat2 builds
 * each event and hands it to HeartBeat, measuring the time between beats through lastHeartbeatTime
 * and lastLaunchId. heartbeatFuture is guarded by the scheduler's monitor, while sendHeartbeat2 is
 * synchronized on the class.
 */
package com.lorvodex.smarttracking;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.business.HeartBeat;
import com.lorvodex.smarttracking.config.TrackerConfiguration;
import com.lorvodex.smarttracking.core.EventModel;
import com.lorvodex.smarttracking.core.EventType;
import com.lorvodex.smarttracking.core.TrackBeanUbt;
import com.lorvodex.smarttracking.core.TrackerAPIType;
import com.lorvodex.smarttracking.core.TrackerCenter;
import com.lorvodex.smarttracking.core.TrackerUploadEnv;
import com.lorvodex.smarttracking.logging.AgentLog;
import com.lorvodex.smarttracking.logging.AgentLogManager;
import com.lorvodex.tracker.util.DataZoneController;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import red.data.platform.tracker.TrackerModel;

public class XYTracking {

    public static final AgentLog LOG = AgentLogManager.getLog();
    public static final TrackerConfiguration configuration = new TrackerConfiguration();

    /**
     * elapsedRealtime of the previous heartbeat; it stays 0 until the first heartbeat sent with
     * step duration enabled.
     */
    public static long lastHeartbeatTime;
    /**
     * The launch id seen last; when it changes the interval is reset, so a duration never spans
     * two launches.
     */
    public static String lastLaunchId;

    public static boolean enabled = false;
    public static Future<?> heartbeatFuture;
    /**
     * Uses a single worker thread, so scheduled heartbeats never run at the same time.
     */
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static long getStartTime() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, XYTracking.class, 49578);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return TrackerCenter.getStartTime();
    }

    /**
     * Synchronized on the class so that reads and updates of lastHeartbeatTime and lastLaunchId
     * cannot interleave between the scheduler thread and direct callers.
     */
    public static synchronized void sendHeartbeat2(boolean remoteFlush, boolean daemon) {
        if (PatchProxy.proxyVoid2Para(new Boolean(remoteFlush), new Boolean(daemon), null, XYTracking.class, 49604)) {
            return;
        }
        // daemon lets a caller force a heartbeat even when the configuration reports that tracking
        // has not started.
        if (Agent.getConfiguration().isStarted() || daemon) {
            int stepDurationMs = 0;
            if (TrackerCenter.isStepDurationEnabled()) {
                String currentLaunchId = Agent.getConfiguration().getTrackerListener().getLaunchId();
                long now = SystemClock.elapsedRealtime();
                // On the first heartbeat the interval starts at now, so its step duration is 0.
                if (lastHeartbeatTime <= 0) {
                    lastHeartbeatTime = now;
                }
                if (!TextUtils.equals(lastLaunchId, currentLaunchId)) {
                    lastHeartbeatTime = now;
                    lastLaunchId = currentLaunchId;
                }

                // Example: a previous beat at 100000 ms and now at 160000 ms gives 60000. Any gap
                // above 240000 ms (four minutes) is reported as 0, so the value cast to int never
                // exceeds four minutes.
                long startInterval = now - lastHeartbeatTime;
                stepDurationMs = (int) (startInterval > TimeUnit.MINUTES.toMillis(4L) ? 0 : startInterval);
                lastHeartbeatTime = now;
            }


            LOG.info(String.format("sendHeartbeat() stepDurationMs=%s", stepDurationMs));

            TrackerModel.Tracker.Builder builder =
                    TrackerModel.Tracker.newBuilder();
            builder.getPageBuilder().setPageInstance(TrackerModel.PageInstance.heart_beat_page).setPageIndex(0).setStepDurationMs(stepDurationMs);
            builder.getEventBuilder().setTargetType(TrackerModel.RichTargetType.DEFAULT_3).setAction(TrackerModel.NormalizedAction.heart_beat).setPointId(20553);
            TrackBeanUbt trackBean = new TrackBeanUbt(
                    builder,
                    EventModel.TRACKER_CACHE,
                    EventType.EVENT_TYPE_TRACKER,
                    TrackerAPIType.TRACK,
                    TrackerUploadEnv.PROD,
                    null,
                    null
            );
            // The page id carries the current data zone from DataZoneController.
            trackBean.setPageId(DataZoneController.getZone());
            // remoteFlush is passed through unchanged; every caller in this class passes false.
            HeartBeat.INSTANCE.reportHeartbeat(trackBean, remoteFlush);
        }
    }

    public static void stopHeartbeat() {
        if (PatchProxy.proxyVoid0Para(null, XYTracking.class, 49599)) {
            return;
        }
        // The final heartbeat is sent before cancelling, even when nothing is scheduled.
        sendHeartbeat2(false, false);
        synchronized (scheduler) {
            if (heartbeatFuture == null) {
                return;
            }
            // Passing false lets a tick that is already running finish instead of interrupting it.
            heartbeatFuture.cancel(false);
            // Clearing the field lets a later scheduleHeartbeat create a new schedule.
            heartbeatFuture = null;
        }
    }

    public static void heartbeatTick() {
        if (PatchProxy.proxyVoid0Para(null, XYTracking.class, 49607)) {
            return;
        }
        sendHeartbeat2(false, false);
    }

    public static void startHeartbeat() {
        if (PatchProxy.proxyVoid0Para(null, XYTracking.class, 49596)) {
            return;
        }
        // Schedules a heartbeat every 60 seconds.
        scheduleHeartbeat(60);
    }

    public static void scheduleHeartbeat(int durationSec) {
        if (PatchProxy.proxyVoid1Para(new Integer(durationSec), null, XYTracking.class, 49597)) {
            return;
        }
        //立即触发一次.
        sendHeartbeat2(false, false);
        // The immediate send happens even when a schedule already exists, so repeated calls each
        // add one extra heartbeat but never create a second schedule.
        synchronized (scheduler) {
            if (heartbeatFuture != null) {
                return;
            }
            // Intervals below 10 seconds are raised to 10, so 3 becomes 10; this also keeps 0 or
            // negative values away from scheduleWithFixedDelay, which rejects them.
            if (durationSec < 10) {
                durationSec = 10;
            }
            // A fixed delay is measured from the end of one tick to the start of the next, and the
            // first tick runs durationSec after this call.
            heartbeatFuture = scheduler.scheduleWithFixedDelay(XYTracking::heartbeatTick, durationSec, durationSec, TimeUnit.SECONDS);
        }
    }
}
