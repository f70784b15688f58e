package com.lorvodex.petal.diffpatch;

public class R {
  private R() {

  }
}
