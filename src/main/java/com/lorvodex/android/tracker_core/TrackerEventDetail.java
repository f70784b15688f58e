package com.lorvodex.android.tracker_core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import red.data.platform.tracker_lite.TrackLite;

/**
 * One behaviour point as the caller built it: the point id, the page it happened on, the action,
 * the target (module) and the point's own fields. TrackerBiz adds the app, device, user and
 * session context when it sends the point.
 */
public class TrackerEventDetail {

    public final int pointId;
    /**
     * Named points (e.g. "diandian_webview_r1_cover") carry a name instead of a point id.
     */
    public final String eventName;
    public final String pageInstance;
    public final TrackLite.Action action;
    public final String target;
    /**
     * The point's fields in the order they were put; every value is kept as text.
     */
    public final Map<String, String> attributes;
    /**
     * Time the point was built, in milliseconds.
     */
    public final long timestamp;

    TrackerEventDetail(Builder builder) {
        this.pointId = builder.pointId;
        this.eventName = builder.eventName;
        this.pageInstance = builder.pageInstance;
        this.action = builder.action;
        this.target = builder.target;
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(builder.attributes));
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "TrackerEventDetail{pointId=" + pointId + ", pageInstance='" + pageInstance + '\'' + ", action=" + action
                + ", target='" + target + '\'' + ", attributes=" + attributes + '}';
    }

    public static class Builder {
        int pointId;
        String eventName = "";
        String pageInstance = "";
        TrackLite.Action action = TrackLite.Action.DEFAULT_ACTION;
        String target = "";
        final Map<String, String> attributes = new LinkedHashMap<>();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder pointId(int pointId) {
            this.pointId = pointId;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName == null ? "" : eventName;
            return this;
        }

        public Builder pageInstance(String pageInstance) {
            this.pageInstance = pageInstance == null ? "" : pageInstance;
            return this;
        }

        public Builder action(TrackLite.Action action) {
            this.action = action == null ? TrackLite.Action.DEFAULT_ACTION : action;
            return this;
        }

        /**
         * A later call replaces the target set before.
         */
        public Builder target(String target) {
            this.target = target == null ? "" : target;
            return this;
        }

        /**
         * A null value is sent as an empty text; putting a key again replaces its value.
         */
        public Builder putString(String key, String value) {
            attributes.put(key, value == null ? "" : value);
            return this;
        }

        public Builder putInt(String key, int value) {
            attributes.put(key, String.valueOf(value));
            return this;
        }

        public Builder putLong(String key, long value) {
            attributes.put(key, String.valueOf(value));
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            attributes.put(key, String.valueOf(value));
            return this;
        }

        public Builder putFloat(String key, float value) {
            attributes.put(key, String.valueOf(value));
            return this;
        }

        public Builder putDouble(String key, double value) {
            attributes.put(key, String.valueOf(value));
            return this;
        }

        public TrackerEventDetail build() {
            return new TrackerEventDetail(this);
        }
    }
}
