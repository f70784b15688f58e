package com.lorvodex.base.terpsi.android;

public class R {
  private R() {}
}
