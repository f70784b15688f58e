package com.lorvodex.capa.lib_native_bridge;

public class R {
  private R() {}
}
