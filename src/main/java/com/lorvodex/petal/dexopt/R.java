package com.lorvodex.petal.dexopt;

public class R {
  private R() {

  }
}
