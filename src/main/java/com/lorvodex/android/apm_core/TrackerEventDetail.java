package com.lorvodex.android.apm_core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One APM event: its name, sample rate and fields, as the caller built it. TrackerBase sets
 * isRealTime before queueing it and zone when it is stored.
 */
public class TrackerEventDetail {

  public final String eventId;
  public final String eventName;
  public final EventType eventType;
  /**
   * The id sampling is decided on: the one the caller set (events of one trace share it), else the event id, so
   * the event is sampled on its own.
   */
  public final String eventUnionId;
  public final double eventSample;
  public final long eventTime;
  /**
   * The event's fields in the order they were put; every value is kept as text.
   */
  public final Map<String, String> eventData;
  public volatile boolean isRealTime;
  public volatile String zone;

  TrackerEventDetail(String eventId, String eventUnionId, String eventName, EventType eventType, double eventSample,
                     long eventTime, Map<String, String> eventData) {
    this.eventId = eventId;
    this.eventName = eventName;
    this.eventType = eventType;
    this.eventUnionId = eventUnionId == null ? eventId : eventUnionId;
    this.eventSample = eventSample;
    this.eventTime = eventTime;
    this.eventData = eventData;
  }

  /**
   * A copy with its own field map, for listeners.
   */
  public TrackerEventDetail copy() {
    TrackerEventDetail copy = new TrackerEventDetail(eventId, eventUnionId, eventName, eventType, eventSample,
        eventTime, new LinkedHashMap<>(eventData));
    copy.isRealTime = isRealTime;
    copy.zone = zone;
    return copy;
  }

  @Override
  public String toString() {
    return "TrackerEventDetail{eventName='" + eventName + '\'' + ", eventId='" + eventId + '\'' + ", eventType="
        + eventType + ", eventSample=" + eventSample + ", isRealTime=" + isRealTime + ", zone='" + zone + '\''
        + ", eventData=" + eventData + '}';
  }

  public static class Builder {
    String eventName = "";
    String eventUnionId;
    double sampleRate = 1.0;
    EventType eventType = EventType.NATIVE;
    final Map<String, String> eventData = new LinkedHashMap<>();

    public static Builder newBuilder() {
      return new Builder();
    }

    public Builder eventName(String eventName) {
      this.eventName = eventName;
      return this;
    }

    /**
     * The id sampling is decided on, shared by the events of one trace.
     */
    public Builder eventUnionId(String eventUnionId) {
      this.eventUnionId = eventUnionId;
      return this;
    }

    /**
     * Share of events kept, from 0 to 1; 1.0 unless set.
     */
    public Builder sampleRate(double sampleRate) {
      this.sampleRate = sampleRate;
      return this;
    }

    public Builder setEventType(EventType eventType) {
      this.eventType = eventType;
      return this;
    }

    /**
     * A null value is sent as an empty text; putting a key again replaces its value.
     */
    public Builder putString(String key, String value) {
      eventData.put(key, value == null ? "" : value);
      return this;
    }

    public Builder putAttribute(String key, String value) {
      return putString(key, value);
    }

    public Builder putInt(String key, int value) {
      eventData.put(key, String.valueOf(value));
      return this;
    }

    public Builder putLong(String key, long value) {
      eventData.put(key, String.valueOf(value));
      return this;
    }

    public Builder putFloat(String key, float value) {
      eventData.put(key, String.valueOf(value));
      return this;
    }

    public Builder putDouble(String key, double value) {
      eventData.put(key, String.valueOf(value));
      return this;
    }

    public Builder putBoolean(String key, boolean value) {
      eventData.put(key, String.valueOf(value));
      return this;
    }

    public TrackerEventDetail build() {
      return new TrackerEventDetail(UUID.randomUUID().toString(), eventUnionId, eventName, eventType,
          sampleRate, System.currentTimeMillis(), new LinkedHashMap<>(eventData));
    }
  }
}
