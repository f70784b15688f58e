package com.lorvodex.batman.xiaomi;

public class R {
  private R() {}
}
