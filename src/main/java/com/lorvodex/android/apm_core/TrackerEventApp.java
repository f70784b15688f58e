package com.lorvodex.android.apm_core;

/**
 * The app's values, set once from the config at init and sent with every event.
 */
public class TrackerEventApp {

  public static final TrackerEventApp INSTANCE = new TrackerEventApp();

  public String appNameBiz;
  public String appVersionName;
  public int appVersionCode;
  public String channel;
  public String appAbi;
  public boolean isOversea;
}
