package com.lorvodex.android.apm_core;

/**
 * An event with what it is sent with: the app and device values and the environment captured
 * when it was queued.
 */
public class TrackerEvent {

  private final TrackerEventDetail detail;
  private final TrackerEventEnv env;

  public TrackerEvent(TrackerEventDetail detail, TrackerEventEnv env) {
    this.detail = detail;
    this.env = env;
  }

  public TrackerEventDetail getDetail() {
    return detail;
  }

  /**
   * The user and session values of the environment.
   */
  public TrackerEventEnv getUser() {
    return env;
  }

  public TrackerEventApp getApp() {
    return TrackerEventApp.INSTANCE;
  }

  public TrackerEventDevice getDevice() {
    return TrackerEventDevice.INSTANCE;
  }

  @Override
  public String toString() {
    return "TrackerEvent{eventName='" + detail.eventName + "', eventId='" + detail.eventId + "', userId='" + env.userId
        + "', sessionId='" + env.sessionId + "'}";
  }
}
