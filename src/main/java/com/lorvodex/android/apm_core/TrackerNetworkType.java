package com.lorvodex.android.apm_core;

/**
 * The network a tracked event was sent on.
 */
public enum TrackerNetworkType {
  OFFLINE(0),
  WIFI(1),
  MOBILE(2),
  ;

  private int value;

  TrackerNetworkType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
