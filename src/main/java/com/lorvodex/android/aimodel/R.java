package com.lorvodex.android.aimodel;

public class R {
  private R() {
  }
}
