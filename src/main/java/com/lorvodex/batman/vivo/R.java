package com.lorvodex.batman.vivo;

public class R {
  private R() {}
}
