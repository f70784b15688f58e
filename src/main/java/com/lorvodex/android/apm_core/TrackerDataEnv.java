package com.lorvodex.android.apm_core;

/**
 * Environment the data belongs to; its value goes into every event's context.
 */
public enum TrackerDataEnv {
  DEV("dev"),
  PROD("prod"),
  ;

  private final String value;

  TrackerDataEnv(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
