package com.lorvodex.base.terpsi;

public class R {
  private R() {}
}
