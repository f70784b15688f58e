package com.lorvodex.android.xycanimation;

public class R {

  private R() {
  }
}
