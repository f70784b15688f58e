package com.lorvodex.android.xycanvas.js.v8impl;

public class R {

  private R() {

  }
}
