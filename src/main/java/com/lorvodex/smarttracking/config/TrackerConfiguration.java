/*
 * Holds the tracker's settings as public mutable fields, each read back through a getter, together
 * with two RxJava BehaviorSubjects that keep the latest Tracker and a default OnTrackerListener.
 * The default listener answers most queries by handing itself to TrackerConfigDefaults and ignores
 * every event callback. Several getters first ask PatchProxy with a fixed integer id and return
 * its result when it reports isSupported; otherwise they fall back to a field or a fixed value.
 * Start state is split: IS_STARTED is static and shared by every instance, while running belongs
 * to one instance. Both setTrackerBuilder and onPageView replace the same tracker builder, so the
 * latest call wins.
 */
package com.lorvodex.smarttracking.config;

import android.content.Context;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.api.PbSerializeFailCallback;
import com.lorvodex.smarttracking.core.EventModel;
import com.lorvodex.smarttracking.core.EventType;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import red.data.platform.tracker.TrackerModel;

import app.tracker.TrackerConfigDefaults;

public class TrackerConfiguration {

    /**
     * Null until assigned; getAppId returns it as is.
     */
    public String appId;

    /**
     * Null until the caller sets it, and getContext hands back this same reference.
     */
    public Context context;

    public List<String> eventFilters = new ArrayList<String>();

    public boolean debugMode = false;

    public boolean autoTrack;

    public boolean pageTrack;

    public boolean eventTrack;

    public int maxCacheSize = 100;

    /**
     * Defaults to 2000 milliseconds, that is two seconds, and is read back through
     * getFlushIntervalMillis.
     */
    public int flushIntervalMillis = 2000;

    public String userId = "";

    public String deviceBrand = "";

    /**
     * Starts as null, unlike deviceBrand which starts empty, so callers of getDeviceModel must
     * handle null.
     */
    public String deviceModel = null;

    public boolean launchTracking = false;

    /**
     * Starts as an empty HashMap; getCustomMetrics returns this same map, so entries a caller adds
     * through it land here.
     */
    public Map<String, Double> customMetrics = new HashMap<String, Double>();

    /**
     * Each new configuration draws its own random UUID string at construction; getSessionId3
     * returns it, while the default listener's getSessionId asks TrackerConfigDefaults, so the two
     * values can differ.
     */
    public String sessionId = UUID.randomUUID().toString();

    public String channel;

    public boolean eventTrackingEnabled = false;

    public boolean serverEnabled = false;

    /**
     * Zero by default; getSessionTimeout returns it unchanged and this class applies no unit or
     * check to it.
     */
    public long sessionTimeout = 0;

    public List<Integer> retryStatusCodes = new ArrayList<>();

    public List<String> blacklistEvents = new ArrayList<String>();

    public List<String> whitelistEvents = new ArrayList<String>();

    /**
     * Starts empty; getPageActions exposes this same list rather than a copy.
     */
    public List<TrackerModel.NormalizedAction> pageActions = new ArrayList<>();

    /**
     * A BehaviorSubject keeps the latest Tracker it received and replays it to each new
     * subscriber, so a late subscriber still sees the most recent tracker.
     */
    public BehaviorSubject<TrackerModel.Tracker> trackerSubject = BehaviorSubject.create();

    /**
     * Separate from trackerSubject: items pushed here are not seen by trackerSubject subscribers,
     * and getEventSubject exposes only this one.
     */
    public BehaviorSubject<TrackerModel.Tracker> eventSubject = BehaviorSubject.create();

    /**
     * Null unless set; getSerializeFailCallback returns it as is, so callers must check for null
     * before calling onSerializeFailed.
     */
    public PbSerializeFailCallback serializeFailCallback;

    // Default listener: delegates to the shared default implementations.
    public OnTrackerListener trackerListener = new OnTrackerListener() {
        // Inside this anonymous class, this is the listener, not the configuration, so every
        // delegating call passes the listener to TrackerConfigDefaults.
        @Override
        public String getEventPrefix() {
            return TrackerConfigDefaults.getEventPrefix(this);
        }

        @Override
        public long getLastActiveTime() {
            return TrackerConfigDefaults.getLastActiveTime(this);
        }

        @Override
        public int getPageCount() {
            return TrackerConfigDefaults.getPageCount(this);
        }

        @Override
        public boolean isColdStart() {
            // Several queries map to defaults under other names: cold start to isFirstLaunch,
            // getStartTimestamp to getStartTime, getSessionIndex to getSessionCount, getDid to
            // getDeviceId and getModel to getDeviceModel.
            return TrackerConfigDefaults.isFirstLaunch(this);
        }

        @Override
        public long getStartTimestamp() {
            return TrackerConfigDefaults.getStartTime(this);
        }

        @Override
        public int getSessionIndex() {
            return TrackerConfigDefaults.getSessionCount(this);
        }

        // Every event callback in this default listener is empty, so events reach no one until
        // trackerListener is replaced.
        @Override
        public void onEventSent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo) {
        }

        @Override
        public String getAppName() {
            return TrackerConfigDefaults.getAppName(this);
        }

        @Override
        public int getDeviceLevel() {
            return TrackerConfigDefaults.getDeviceLevel(this);
        }

        @Override
        public String getDeviceType() {
            return TrackerConfigDefaults.getDeviceType(this);
        }

        @Override
        public String getDid() {
            return TrackerConfigDefaults.getDeviceId(this);
        }

        @Override
        public String getFid() {
            return TrackerConfigDefaults.getFid(this);
        }

        @Override
        public String getLanguageAndTranslator() {
            return TrackerConfigDefaults.getLanguage(this);
        }

        @Override
        public String getLaunchId() {
            return TrackerConfigDefaults.getLaunchId(this);
        }

        @Override
        public String getSessionId() {
            return TrackerConfigDefaults.getSessionId(this);
        }

        @Override
        public int getUserApmType() {
            return TrackerConfigDefaults.getUserApmType(this);
        }

        @Override
        public String getUserId() {
            // Only this listener getter goes through PatchProxy; it passes getClass(), the
            // anonymous listener class, where the configuration's own getters pass
            // TrackerConfiguration.class.
            PatchProxyResult result = PatchProxy.proxy0Para(this, getClass(), 50170);
            if (result.isSupported) {
                return (String) result.result;
            }
            return "";
        }

        @Override
        public void onEventCached(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo) {
        }

        @Override
        public boolean isUploadEnabled() {
            return TrackerConfigDefaults.isUploadEnable(this);
        }

        @Override
        public boolean isAppForeground() {
            return TrackerConfigDefaults.isForeground(this);
        }

        @Override
        public int getNetworkType() {
            return TrackerConfigDefaults.getNetworkType(this);
        }

        @Override
        public double getSampleRatio() {
            return TrackerConfigDefaults.getSampleRatio(this);
        }

        @Override
        public boolean isDebugEnabled() {
            return TrackerConfigDefaults.isDebugEnabled(this);
        }

        @Override
        public String getRegion() {
            return TrackerConfigDefaults.getRegion(this);
        }

        @Override
        public int getRetryCount() {
            return TrackerConfigDefaults.getRetryCount(this);
        }

        @Override
        public String getCountry() {
            return TrackerConfigDefaults.getCountry(this);
        }

        @Override
        public void onTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo) {
        }

        @Override
        public void onHybridTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo) {
        }

        @Override
        public void onAutoTestTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo) {
        }

        @Override
        public void onXstTestTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo) {
        }

        @Override
        public String getOsVersion() {
            return TrackerConfigDefaults.getOsVersion(this);
        }

        @Override
        public String getBuildType() {
            return TrackerConfigDefaults.getBuildType(this);
        }

        @Override
        public boolean isNetworkAvailable() {
            return TrackerConfigDefaults.isNetworkAvailable(this);
        }

        @Override
        public String getProcessName() {
            return TrackerConfigDefaults.getProcessName(this);
        }

        @Override
        public boolean isTestMode() {
            return TrackerConfigDefaults.isTestMode(this);
        }

        @Override
        public double getSampleRate() {
            return TrackerConfigDefaults.getSampleRate(this);
        }

        @Override
        public int getBatchSize() {
            return TrackerConfigDefaults.getBatchSize(this);
        }

        @Override
        public String getModel() {
            return TrackerConfigDefaults.getDeviceModel(this);
        }

        @Override
        public boolean isPersistent() {
            return TrackerConfigDefaults.isPersistent(this);
        }

        @Override
        public void onEventFailed(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo) {
        }
    };

    /**
     * Gives the listener's event prefix as a label, or an empty string when trackerListener has
     * been set to null; a supported proxied result takes priority over both.
     */
    public String getListenerLabel() {
        // Pattern shared by the proxied getters here: PatchProxy is asked with this object, the
        // class and a fixed integer id, and when isSupported is true its result is cast to the
        // return type and returned in place of the local body.
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50207);
        if (result.isSupported) {
            return (String) result.result;
        }
        return trackerListener == null ? "" : trackerListener.getEventPrefix();
    }

    /**
     * Static, so one flag is shared by every TrackerConfiguration in the process; AtomicBoolean
     * gives atomic reads and writes across threads.
     */
    public static final AtomicBoolean IS_STARTED = new AtomicBoolean(false);

    public boolean isStarted() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50242);
        // The result is cast to Boolean and then unboxed, so a null proxied result would throw
        // NullPointerException.
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return IS_STARTED.get();
    }

    /**
     * Per-instance flag, unlike IS_STARTED; isRunning reads it directly when no proxied result is
     * supported.
     */
    public boolean running = false;

    public boolean isRunning() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50269);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return running;
    }

    /**
     * Starts at 0; getSampleRate returns it unless a proxied Double is supported, which is then
     * unboxed to double.
     */
    public double sampleRate = 0;

    public String schemeName = "";

    public String trackerTag = "";

    /**
     * When false, ApmBuilder.reset() leaves a sent builder as it is and does not hand it back to Apm.
     */
    public boolean apmEnabled = true;

    /**
     * When true, Apm.obtainBuilder() reuses builders that reset() handed back.
     */
    public boolean apmBuilderPoolEnabled = false;

    /**
     * Added to the event time (microseconds) of every APM and UBT event.
     */
    public long timeOffset = 0;

    public boolean isApmEnabled() {
        return apmEnabled;
    }

    public boolean isApmBuilderPoolEnabled() {
        return apmBuilderPoolEnabled;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Held by reference, not copied, and null until setTrackerBuilder or onPageView assigns it;
     * both write this same field, so the later call wins.
     */
    public TrackerModel.Tracker.Builder trackerBuilder;

    public void setTrackerBuilder(TrackerModel.Tracker.Builder trackerBuilder) {
        this.trackerBuilder = trackerBuilder;
    }

    /**
     * Keeps the tracker of the latest page view as the configuration's tracker builder.
     */
    public void onPageView(TrackerModel.Tracker.Builder trackerBuilder) {
        // Replaces any builder assigned before, for example one given to setTrackerBuilder.
        this.trackerBuilder = trackerBuilder;
    }

    /**
     * Points on the auto-test switch lists (V1 and V2) go to the auto-test env while these are on.
     */
    public boolean autoTestSwitchEnabled = false;
    /**
     * The V2 switch is independent of autoTestSwitchEnabled; each has its own getter and both
     * default to false.
     */
    public boolean autoTestSwitchV2Enabled = false;

    public boolean isAutoTestSwitchEnabled() {
        return autoTestSwitchEnabled;
    }

    public boolean isAutoTestSwitchV2Enabled() {
        return autoTestSwitchV2Enabled;
    }

    /**
     * When false, hybrid points are forwarded as the bytes they came with.
     */
    public boolean hybridProcessEnabled = false;

    public boolean isHybridProcessEnabled() {
        return hybridProcessEnabled;
    }

    /**
     * Both start as empty strings, not null, and their getters return them unchanged.
     */
    public String appVersion = "";
    public String appBuild = "";

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public String getTrackerTag() {
        return trackerTag;
    }

    /**
     * Returns the UUID made at construction unless sessionId was reassigned; this getter and
     * getUserId3 read fields directly, unlike the listener's getters.
     */
    public String getSessionId3() {
        return sessionId;
    }

    public String getUserId3() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public int getFlushIntervalMillis() {
        return flushIntervalMillis;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public int getMaxCacheSize() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50251);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return 100;
    }

    public boolean isAutoTrack() {
        return autoTrack;
    }

    public boolean isPageTrack() {
        return pageTrack;
    }

    public boolean isEventTrack() {
        return eventTrack;
    }

    public BehaviorSubject<TrackerModel.Tracker> getEventSubject() {
        return eventSubject;
    }

    /**
     * Returns the live list, so additions by the caller change this configuration's page actions.
     */
    public List<TrackerModel.NormalizedAction> getPageActions() {
        return pageActions;
    }

    public PbSerializeFailCallback getSerializeFailCallback() {
        return serializeFailCallback;
    }

    /**
     * A fixed tracker name is returned, and getSdkVersion below returns a fixed version string,
     * unless a supported proxied result replaces them.
     */
    public String getTrackerName() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50240);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "XYTracker";
    }

    public String getSdkVersion() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50238);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "1.0.0";
    }

    public double getSampleRate() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50273);
        if (result.isSupported) {
            return (Double) result.result;
        }
        return sampleRate;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public List<String> getWhitelistEvents() {
        return whitelistEvents;
    }

    public BehaviorSubject<TrackerModel.Tracker> getTrackerSubject() {
        return trackerSubject;
    }

    /**
     * Returns the default anonymous listener unless trackerListener was replaced, and null if it
     * was set to null.
     */
    public OnTrackerListener getTrackerListener() {
        return trackerListener;
    }

    public Map<String, Double> getCustomMetrics() {
        return customMetrics;
    }

    /**
     * The debugMode field is used only when no proxied result is supported, the same fallback as
     * isLaunchTracking below.
     */
    public boolean isDebugMode() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50230);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return debugMode;
    }

    public boolean isLaunchTracking() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TrackerConfiguration.class, 50222);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return launchTracking;
    }

    /**
     * 默认事件采集周期
     */
    public final static List<String> LIFECYCLE_EVENTS = new ArrayList<>(Arrays.asList(new String[]{
            "onStart",
            "onResume"}));

    /**
     * Fixed TrackerModel enum constants, static and therefore shared by every configuration.
     */
    public final static TrackerModel.PageInstance DEFAULT_PAGE_INSTANCE = TrackerModel.PageInstance.DEFAULT_2;

    public final static TrackerModel.NormalizedAction DEFAULT_ACTION = TrackerModel.NormalizedAction.impression;
}
