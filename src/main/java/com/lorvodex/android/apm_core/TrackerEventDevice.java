package com.lorvodex.android.apm_core;

/**
 * The device's values, set once from the config at init and sent with every event.
 */
public class TrackerEventDevice {

  public static final TrackerEventDevice INSTANCE = new TrackerEventDevice();

  public String deviceId;
  public String osVersionName;
  public int osVersionCode;
  public String deviceAbi;
  public String deviceBrand;
  public String deviceModel;
}
