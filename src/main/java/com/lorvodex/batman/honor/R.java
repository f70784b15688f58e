package com.lorvodex.batman.honor;

public class R {
  private R() {}
}
