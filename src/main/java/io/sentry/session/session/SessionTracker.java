/*
 * Tracks app sessions on Android by listening to activity lifecycle callbacks and counting started
 * activities to tell when the app enters or leaves the foreground. When the app comes back after
 * at least the timeout in the background, a new session with a fresh id is started, written
 * through the session store and uploaded on a pool thread. The stored file is deleted once the
 * upload succeeds, and flushStoredSessions retries any files left over. Payloads pull app and
 * device metadata through a data callback that init wires up, so init must run before any session
 * is saved or sent. Foreground state and timestamps sit in atomics shared by the lifecycle
 * callbacks and the upload task.
 */
package io.sentry.session.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.sentry.common.util.SentryThreadPool;
import io.sentry.session.transport.SentrySessionUploadTransport;
import io.sentry.session.utils.SessionJsonFileParser;
import io.sentry.session.utils.SessionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class SessionTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Background gap, in milliseconds, that must pass before a return to the foreground starts a
     * new session: 30 * 1000 is 30 seconds.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;
    private final long timeoutMs = DEFAULT_TIMEOUT_MS;

    /** The foreground activities. */
    private final Collection<String> foregroundActivities = new ConcurrentLinkedQueue<>();
    /**
     * Time of last activity exiting foreground.
     */
    private final AtomicLong lastExitedForegroundMs = new AtomicLong(0);
    /**
     * Time of last activity entering foreground.
     */
    private final AtomicLong lastEnteredForegroundMs = new AtomicLong(0);

    /**
     * Elapsed-realtime stamp of the most recent resume of any activity; pause events measure page
     * duration from it.
     */
    private final AtomicLong lastResumeMs = new AtomicLong(0);
    /**
     * Session in use, replaced atomically by startNewSession; the getters treat a stopped session
     * as absent.
     */
    private final AtomicReference<Session> currentSession = new AtomicReference<>();

    /**
     * Regenerated each time the first activity starts after all had stopped, so it marks one
     * foreground stretch rather than one session.
     */
    private String launchId;
    /**
     * Set true when the first activity starts and false when the last one stops.
     */
    private boolean isInForeground;
    /**
     * Random hex prefix, a UUID without dashes, fixed for this tracker's lifetime and combined
     * with a counter suffix to build session ids.
     */
    private final String sessionPrefix = UUID.randomUUID().toString().replace("-", "");
    /**
     * Id suffix counter; startNewSession resets it once it passes 0xFFF, so suffixes cycle through
     * hex 0 to fff.
     */
    private final AtomicLong sessionSuffix = new AtomicLong(0);
    private final AtomicInteger sessionIndex = new AtomicInteger(0);
    /**
     * Intent extras keyed by activity class, so pause events can report them; two live instances
     * of one class share an entry, and destroying either removes it.
     */
    private final Map<Class<?>, Bundle> bundleMap = new HashMap<>();

    private ISessionEventCallback sessionEventCallback;
    private ISessionExtendInfoCallback extendInfoCallback;
    /**
     * Supplies app, device and RN data to payloads; built in init.
     */
    private ISessionDataCallback callback;
    private ISessionStatusCallback statusCallback;
    private SessionCoreConfig sessionCoreConfig;

    /**
     * Elapsed-realtime at construction, the base for app duration and the derived wall-clock start
     * time.
     */
    private final long appStartTime = SystemClock.elapsedRealtime();
    private SessionStore sessionStore;

    /**
     * Starts a first session right away with its own launch id; that session is only written and
     * sent if saveSession is called later.
     */
    public SessionTracker(final Application application, ISessionEventCallback sessionEventCallback) {
        launchId = UUID.randomUUID().toString();
        sessionIndex.set(0);
        startNewSession(new Date());
        this.sessionEventCallback = sessionEventCallback;
        application.registerActivityLifecycleCallbacks(this);
    }

    private String calculateOrientation() {
        String orientation;
        // Reads the application's current configuration, so it needs sessionCoreConfig from init.
        int orientationInt = sessionCoreConfig.getApplication().getResources().getConfiguration().orientation;
        switch (orientationInt) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "portrait";
                break;
            default:
                orientation = "unknown";
        }
        return orientation;
    }

    /**
     * Any exception stops the filling silently, so the map keeps only entries put before the
     * failure; if getUserId throws, the map comes back empty.
     */
    private Map<String, Object> getAppDataForSession() {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("userId", extendInfoCallback.getUserId());
            map.put("appName", sessionCoreConfig.getAppId());
            map.put("appIdentifier", sessionCoreConfig.getAppId());
            map.put("appBuildId", extendInfoCallback.getAppBuildId());
            map.put("cpuInstallType", extendInfoCallback.getHostAbi());
            map.put("appVersion", sessionCoreConfig.getAppVersionName());
            map.put("appVersionCode", String.valueOf(sessionCoreConfig.getAppVersionCode()));
            // Turns the elapsed-realtime start into wall-clock ms: with a current time of
            // 1,000,000 and 5,000 ms since construction, the result is 995,000.
            map.put("appStartTime", System.currentTimeMillis() - (SystemClock.elapsedRealtime() - appStartTime));
            map.put("duration", SystemClock.elapsedRealtime() - appStartTime);
            map.put("durationInForeground", getDurationInForegroundMs());
            map.put("inForeground", isInForeground());
            map.put("channelId", extendInfoCallback.getChannel());
            map.put("processName", sessionCoreConfig.getProcessName());
            map.put("activeScreen", getContextActivity());
            map.put("releaseStage", sessionCoreConfig.getStage());
        } catch (Exception ignore) {
        }
        return map;
    }

    /**
     * Labels the active network by priority ethernet, then wifi, then cellular; returns null when
     * there is no manager, no active network, no capabilities, none of those transports, or any
     * throwable.
     */
    @SuppressLint("MissingPermission")
    private String getConnectionType() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) sessionCoreConfig.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return null;
            }
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return null;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return null;
            }

            boolean hasEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            boolean hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            boolean hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

            if (hasEthernet) return "ethernet";
            if (hasWifi) return "wifi";
            if (hasCellular) return "cellular";
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Build fields are read directly; the callback's extras are merged last, so an extras key can
     * overwrite an earlier entry such as model, and a throw from getDeviceLevel also skips the
     * extras.
     */
    private Map<String, Object> getDeviceDataForSession() {
        Map<String, Object> map = new HashMap<>();
        String deviceId = sessionCoreConfig.getDeviceId();
        map.put("deviceId", TextUtils.isEmpty(deviceId) ? sessionCoreConfig.getDeviceId() : deviceId);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("family", getFamily());
        map.put("modelId", Build.ID);
        map.put("kernelVersion", getKernelVersion());
        map.put("build", Build.DISPLAY);

        map.put("name", "Android");
        map.put("version", Build.VERSION.RELEASE);
        map.put("androidApiLevel", Build.VERSION.SDK_INT);
        map.put("cpuAbi", getAbiList());

        map.put("rooted", isRooted());
        map.put("orientation", calculateOrientation());
        map.put("networkAccess", getConnectionType());
        try {
            map.put("deviceLevel", extendInfoCallback.getDeviceLevel());
            map.putAll(extendInfoCallback.getExtras());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    private String getFamily() {
        try {
            // Family is the first space-separated word of the model: "Pixel 7" gives "Pixel".
            return Build.MODEL.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to the os.version property and replaces it with the first line of /proc/version
     * when that file is readable; an empty file yields null.
     */
    private String getKernelVersion() {
        String kernelVersion = System.getProperty("os.version");
        BufferedReader br = null;
        try {
            File file = new File("/proc/version");
            if (file.canRead()) {
                br = new BufferedReader(new FileReader(file));
                kernelVersion = br.readLine();
            }
        } catch (Exception ignored) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        return kernelVersion;
    }

    /**
     * Reports rooted when the build tags contain test-keys or any listed path exists; the first
     * hit returns at once.
     */
    private boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            for (String path : ROOT_INDICATORS) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static final String[] ROOT_INDICATORS = new String[]{
            "/system/xbin/su",
            "/system/bin/su",
            "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk",
            "/system/app/Superuser",
            "/system/app/SuperSU",
            "/system/xbin/daemonsu",
            "/su/bin"
    };

    @Nullable
    @VisibleForTesting
    private Session startNewSession(@NonNull Date timestamp) {
        // Rollover check runs before the increment: at 0xFFF the suffix "fff" is used and the
        // counter becomes 0x1000, and the next call resets it to 0 and uses "0".
        long suffixValue = sessionSuffix.get();
        if (suffixValue > 0xFFF) {
            sessionSuffix.set(0);
        }
        String suffix = Long.toHexString(sessionSuffix.getAndIncrement());
        String sessionId = SessionUtils.formatSessionId(suffix);
        // Id is built by SessionUtils from the fixed prefix and the formatted suffix.
        Session newSession = new Session(SessionUtils.appendSessionValue(sessionPrefix, sessionId), timestamp);
        // Replacing the reference hides the previous session from the getters; it is not stopped
        // here.
        this.currentSession.set(newSession);
        android.util.Log.e("SENTRY_SESSION", String.format("startNewSession sessionId=%s", newSession.getId()));
        return newSession;
    }

    private void trackSessionIfNeeded(final Session session) {
        // compareAndSet makes sure each session is written and sent at most once, even when
        // saveSession calls race.
        if (session.isTracked().compareAndSet(false, true)) {
            try {
                // If the pool rejects the task, the session stays marked tracked and is not queued
                // again.
                SentryThreadPool.getPool().execute(() -> {
                    SessionTrackingPayload sessionTrackingPayload = new SessionTrackingPayload(session, callback);
                    // Writing before sending leaves a file for flushStoredSessions if the upload
                    // fails; the file is deleted only when the send succeeds and write returned a
                    // path.
                    String storedFilePath = sessionStore.write(sessionTrackingPayload);
                    if (SentrySessionUploadTransport.sendEvent(sessionTrackingPayload) && storedFilePath != null) {
                        sessionStore.deleteStoredFile(new File(storedFilePath));
                    }
                });
            } catch (RejectedExecutionException ignore) {
            }
        }
    }

    private void updateForegroundTracker(@NonNull final String activity, final boolean started, final long time) {
        if (started) {
            long lastBackgrounded = lastExitedForegroundMs.get();
            // Stays 0 until some activity has exited the foreground, so the first foreground entry
            // keeps the constructor's session instead of replacing it.
            long timeSinceBackgroundMs = 0;
            if (lastBackgrounded != 0) {
                timeSinceBackgroundMs = time - lastExitedForegroundMs.get();
            }

            // Only the first activity to start counts as a foreground transition: backgrounded at
            // 10,000 and started at 45,000 gives 35,000, which is at least 30,000, so a new
            // session is started, saved and reported.
            if (foregroundActivities.isEmpty()) {
                launchId = UUID.randomUUID().toString();
                lastEnteredForegroundMs.set(time);
                isInForeground = true;
                if (sessionEventCallback != null) {
                    sessionEventCallback.onAfterForegroundEvent(time);
                }
                if (timeSinceBackgroundMs >= timeoutMs) {
                    startNewSession(new Date());
                    saveSession();
                    if (statusCallback != null) {
                        statusCallback.onUpdate(getCurrentSessionId(), getLaunchId());
                    }
                }
            }
            // Added after the emptiness check, so that check sees the state before this activity;
            // names can repeat, and each stop removes one copy.
            foregroundActivities.add(activity);
        } else {
            foregroundActivities.remove(activity);
            // When the last activity stops, the foreground duration is reported and the background
            // timestamp recorded.
            if (foregroundActivities.isEmpty()) {
                if (sessionEventCallback != null) {
                    sessionEventCallback.onBeforeBackgroundEvent(time - lastEnteredForegroundMs.get());
                }
                isInForeground = false;
                lastExitedForegroundMs.set(time);
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread: unparsable files are deleted, sent files are
     * deleted, and files whose send fails go to cancelQueuedFile.
     */
    public void flushStoredSessions() {
        List<File> storedFiles = sessionStore.findStoredFiles();
        if (!storedFiles.isEmpty()) {
            Iterator<File> iterator = storedFiles.iterator();

            while (iterator.hasNext()) {
                File storedFile = iterator.next();
                SessionTrackingPayload envelope = SessionJsonFileParser.parseFromFile(storedFile);
                if (envelope == null) {
                    sessionStore.deleteStoredFile(storedFile);
                    continue;
                }
                if (SentrySessionUploadTransport.sendEvent(envelope)) {
                    sessionStore.deleteStoredFile(storedFile);
                } else {
                    sessionStore.cancelQueuedFile(storedFile);
                }
            }
        }
    }

    /**
     * Returns the most recently added name, since toArray keeps queue order.
     */
    public String getContextActivity() {
        if (foregroundActivities.isEmpty()) {
            return null;
        } else {
            int size = foregroundActivities.size();
            String[] stringsArray = foregroundActivities.toArray(new String[size]);
            return stringsArray[size - 1];
        }
    }

    public Session getCurrentSession() {
        Session session = currentSession.get();
        if (session != null && !session.isStopped.get()) {
            return session;
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when there is no live session.
     */
    public String getCurrentSessionId() {
        Session currentSession = this.currentSession.get();
        if (currentSession != null && !currentSession.isStopped.get()) {
            return currentSession.getId();
        }
        return "";
    }

    /**
     * Foreground time so far, 0 when in the background or never entered, and clamped so it never
     * goes negative.
     */
    public long getDurationInForegroundMs() {
        long now = SystemClock.elapsedRealtime();
        long lastEnteredForeground = lastEnteredForegroundMs.get();
        long diff = 0;
        if (isInForeground() && lastEnteredForeground != 0) {
            diff = now - lastEnteredForeground;
        }
        return diff > 0 ? diff : 0;
    }

    /**
     * Must run before saveSession or any payload build. The callback methods run when a payload is
     * built, so the metadata reflects upload time, not session start.
     */
    public void init(SessionCoreConfig sessionCoreConfig, ISessionExtendInfoCallback extendInfoCallback, SessionStore sessionStore, ISessionStatusCallback statusCallback) {
        this.sessionStore = sessionStore;
        this.sessionCoreConfig = sessionCoreConfig;
        this.extendInfoCallback = extendInfoCallback;
        this.statusCallback = statusCallback;
        callback = new ISessionDataCallback() {
            @Override
            public Map<String, Object> getAppData() {
                return getAppDataForSession();
            }

            @Override
            public Map<String, Object> getDeviceData() {
                return getDeviceDataForSession();
            }

            @Override
            public String getRnResourcesInfo() {
                return extendInfoCallback.getRnInfo();
            }
        };
    }

    private static String[] getAbiList() {
        return Build.SUPPORTED_ABIS;
    }

    private String getActivityName(@NonNull Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public String getLaunchId() {
        return launchId;
    }

    public boolean isInForeground() {
        return isInForeground;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Extras may be null; they are stored as they are.
        Bundle bundle = activity.getIntent().getExtras();
        bundleMap.put(activity.getClass(), bundle);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        bundleMap.remove(activity.getClass());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (sessionEventCallback != null) {
            // Uses the single shared resume stamp: resumed at 2,000 and paused at 7,500 gives
            // 5,500.
            long duration = SystemClock.elapsedRealtime() - lastResumeMs.get();
            sessionEventCallback.onBeforePageResumeEvent(duration, bundleMap.get(activity.getClass()));
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        lastResumeMs.set(SystemClock.elapsedRealtime());
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Foreground tracking follows started and stopped, not resumed and paused.
        updateForegroundTracker(getActivityName(activity), true, SystemClock.elapsedRealtime());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        updateForegroundTracker(getActivityName(activity), false, SystemClock.elapsedRealtime());
    }

    public void saveSession() {
        Session session = currentSession.get();
        if (session != null) {
            trackSessionIfNeeded(session);
        }
    }
}
