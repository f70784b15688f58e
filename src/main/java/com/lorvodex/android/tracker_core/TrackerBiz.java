/*
 * Collects behaviour points from any thread and sends them one by one in the order they were
 * queued. track builds the point on the caller's thread, so its timestamp is the time of the call;
 * before init the point only joins the cache. init sets the config under the cache lock and queues
 * the cached points before any later track can queue its own. A single worker thread then encodes
 * each point with the config and passes it to the sink.
 */
package com.lorvodex.android.tracker_core;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.lorvodex.smarttracking.config.TrackerConfigKV;
import com.lorvodex.xhs.log.XHSLog;

import red.data.platform.tracker_lite.TrackLite;

/**
 * Sends behaviour points. Points tracked before init wait in a cache and go out, in order, once
 * init has run; each point is encoded as a TrackLite.Event on one worker thread, with the values
 * of the config, and handed to the sink.
 */
public class TrackerBiz {

    private static final String TAG = "TrackerBiz";

    private static final TrackerBiz INSTANCE = new TrackerBiz();

    /**
     * Guarded by synchronized (cache); config stays null until init.
     */
    private final List<TrackerEventDetail> cache = new ArrayList<>();
    /**
     * Volatile so the worker thread sees the config init set; it is non-null in every queued task,
     * because dispatch runs only after init.
     */
    private volatile TrackerConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "TrackerBiz"));
    /**
     * Read when a task runs, so replacing the sink also redirects points already queued.
     */
    volatile TrackerEventSink sink = new LogEventSink();

    public static TrackerBiz getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call takes effect.
     */
    public void init(Application application, boolean isDebug, TrackerConfig.Builder builder) {
        synchronized (cache) {
            if (config != null) {
                return;
            }
            config = builder.build();
            TrackerConfigKV.INSTANCE.setPrefs(application.getSharedPreferences("tracker_config", Context.MODE_PRIVATE));
            XHSLog.infoAppLog(TAG, "init debug=" + isDebug + " appId=" + config.appId + " env=" + config.environment + " cached=" + cache.size());
            // Holding the lock while queueing the cached points means a concurrent track either
            // lands in the cache before this loop or waits and queues after it.
            for (TrackerEventDetail detail : cache) {
                dispatch(detail);
            }
            cache.clear();
        }
    }

    public void track(TrackerEventDetail.Builder builder) {
        if (builder == null) {
            return;
        }
        TrackerEventDetail detail = builder.build();
        synchronized (cache) {
            if (config == null) {
                cache.add(detail);
                return;
            }
        }
        dispatch(detail);
    }

    private void dispatch(TrackerEventDetail detail) {
        executor.execute(() -> {
            try {
                // A failure in encoding or sending is logged with the point, and the worker moves
                // on to the next.
                sink.send(encode(detail, config));
            } catch (RuntimeException e) {
                XHSLog.errorAppLogWithThrowable(TAG, "track failed: " + detail, e);
            }
        });
    }

    /**
     * eventName, pageInstance and target arrive non-null from TrackerEventDetail.Builder; config
     * strings and IConfig values may be null and go through orEmpty because protobuf setters throw
     * on null. The event id is a fresh UUID per call, so encoding one point twice gives two ids.
     */
    static TrackLite.Event encode(TrackerEventDetail detail, TrackerConfig config) {
        TrackLite.Event.Builder event = TrackLite.Event.newBuilder()
                .setPointId(detail.pointId)
                .setEventName(detail.eventName)
                .setPageInstance(detail.pageInstance)
                .setAction(detail.action)
                .setTarget(detail.target)
                .setEventId(UUID.randomUUID().toString())
                .setTimestamp(detail.timestamp)
                .setAppId(config.appId)
                .setAppVersionName(orEmpty(config.appVersionName))
                .setAppVersionCode(config.appVersionCode)
                .setEnvironment(orEmpty(config.environment))
                .setDeviceId(orEmpty(config.deviceId))
                .setDeviceBrand(orEmpty(config.deviceBrand))
                .setDeviceModel(orEmpty(config.deviceModel))
                .setOsVersion(config.osVersion);
        TrackerConfig.IConfig values = config.config;
        if (values != null) {
            event.setSessionId(orEmpty(values.getSessionId()))
                    .setLaunchId(orEmpty(values.getLaunchId()))
                    .setUserId(orEmpty(values.getUserId()))
                    .setUserGroupId(orEmpty(values.getUserGroupId()))
                    .setIspName(orEmpty(values.getISPName()));
            // Enum values are set only when present; otherwise the field keeps its default.
            if (values.getAppMode() != null) {
                event.setAppMode(values.getAppMode().getValue());
            }
            if (values.getNetworkType() != null) {
                event.setNetworkType(values.getNetworkType().getValue());
            }
            Map<String, String> common = values.getCommonAttributes();
            if (common != null) {
                // Entries with a null key are skipped and null values sent as empty text; common
                // {page=home, src=a} with point attributes {src=b} ends as page=home, src=b.
                for (Map.Entry<String, String> entry : common.entrySet()) {
                    if (entry.getKey() != null) {
                        event.putAttributes(entry.getKey(), orEmpty(entry.getValue()));
                    }
                }
            }
        }
        // The point's own fields win over common attributes of the same key.
        event.putAllAttributes(detail.attributes);
        return event.build();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
