/*
 * Encoding places an event's app, device and queued environment values into a context message,
 * pairs that with the event's id, a process-wide sequence number, its time, name and fields, and
 * serialises both as one protobuf message. The byte-array overload goes the other way: it parses
 * stored bytes and prints them, and returns null instead of throwing when they do not parse. Null
 * strings from the app and device holders are sent as empty text, because protobuf builders reject
 * null.
 */
package com.lorvodex.android.apm_core;

import java.util.concurrent.atomic.AtomicInteger;

import red.data.platform.apm_lite.ApmLite;

/**
 * Turns an event into the bytes that are stored and uploaded (an ApmLite.Event message), and
 * stored bytes back into readable text for the DEV callbacks.
 */
public class TrackerEncoder {

  /**
   * Numbers the events of this process in the order they are encoded.
   */
  private static final AtomicInteger sequence = new AtomicInteger(0);

  /**
   * The sequence number is taken when encode runs, not when the event was built. Two threads
   * encoding at once still get distinct numbers, say 1 and 2, but those need not follow eventTime
   * order.
   */
  public static byte[] encode(TrackerEvent event) {
    TrackerEventDetail detail = event.getDetail();
    TrackerEventApp app = event.getApp();
    TrackerEventDevice device = event.getDevice();
    // getUser returns the environment captured when the event was queued. User, session and
    // network values therefore reflect that moment, not the moment of encoding.
    TrackerEventEnv env = event.getUser();
    TrackerConfig config = TrackerConfig.INSTANCE;
    // osVersionCode is sent as text while buildVersion stays an int. A missing config or data
    // environment sends an empty data environment instead of failing.
    ApmLite.Context.Builder context = ApmLite.Context.newBuilder()
        .setAppName(orEmpty(app.appNameBiz))
        .setAppVersion(orEmpty(app.appVersionName))
        .setBuildVersion(app.appVersionCode)
        .setAppChannel(orEmpty(app.channel))
        .setAppAbi(orEmpty(app.appAbi))
        .setDeviceId(orEmpty(device.deviceId))
        .setPlatform("Android")
        .setOsVersion(orEmpty(device.osVersionName))
        .setOsVersionCode(String.valueOf(device.osVersionCode))
        .setDeviceAbi(orEmpty(device.deviceAbi))
        .setDeviceBrand(orEmpty(device.deviceBrand))
        .setDeviceModel(orEmpty(device.deviceModel))
        .setDeviceLevel(env.deviceLevel)
        .setDid(env.did)
        .setUserId(env.userId)
        .setUserGroupId(env.userGroupId)
        .setUserApmType(env.userApmType)
        .setLanguageAndTranslator(env.languageAndTranslator)
        .setAccountHolderCountry(env.accountHolderCountry)
        .setAccountGeographicZone(env.accountGeographicZone)
        .setNetworkType(env.networkType)
        .setIspName(env.ispName)
        .setNetworkQuality(env.networkQuality)
        .setIp(env.ip)
        .setStartId(env.startId)
        .setSessionId(env.sessionId)
        .setLaunchId(env.launchId)
        .setAppMode(env.appMode)
        .setDataEnv(config == null || config.trackerDataEnv == null ? "" : config.trackerDataEnv.getValue());
    // The builder's put methods turn null values into empty text, which matters here because the
    // protobuf map rejects nulls.
    ApmLite.EventInfo.Builder info = ApmLite.EventInfo.newBuilder()
        .setEventId(detail.eventId)
        .setEventSeq(sequence.incrementAndGet())
        .setEventTime(detail.eventTime)
        .setEventName(orEmpty(detail.eventName))
        .putAllEventData(detail.eventData);
    // Context and info are built separately and then nested, giving one self-contained Event
    // message per call.
    return ApmLite.Event.newBuilder().setContext(context.build()).setEventInfo(info.build()).build().toByteArray();
  }

  /**
   * The stored bytes as text, or null when they are no ApmLite.Event.
   */
  public static String encode(byte[] data) {
    // Despite its name, this overload decodes. It exists only to give readable text, so any parse
    // failure is logged and becomes null.
    try {
      return ApmLite.Event.PARSER.parseFrom(data).toString();
    } catch (Exception e) {
      TrackerLogger.d(e, "encode() not an event");
      return null;
    }
  }

  private static String orEmpty(String value) {
    return value == null ? "" : value;
  }
}
