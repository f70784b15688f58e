package com.lorvodex.batman.oppo;

public class R {
  private R() {}
}
