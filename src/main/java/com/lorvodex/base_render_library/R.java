package com.lorvodex.base_render_library;

public class R {
  private R() {}
}
