package com.lorvodex.android.xycanvas.bindingx;

public class R {

  private R() {

  }
}
