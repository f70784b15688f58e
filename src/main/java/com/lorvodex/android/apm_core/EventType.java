package com.lorvodex.android.apm_core;

/**
 * Where an APM event came from; events tracked through trackNativeEvent are NATIVE.
 */
public enum EventType {
  NATIVE,
}
