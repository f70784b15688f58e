package com.lorvodex.batman.huawei;

public class R {
  private R() {}
}
