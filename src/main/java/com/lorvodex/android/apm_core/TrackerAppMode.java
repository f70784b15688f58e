/*
 * Foreground and background app states, each carrying an int code: 1 and 2.
 */
package com.lorvodex.android.apm_core;

public enum TrackerAppMode {
  FOREGROUND(1),
  BACKGROUND(2),
  ;

  private int value;

  TrackerAppMode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
