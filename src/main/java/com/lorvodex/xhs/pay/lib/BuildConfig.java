package com.lorvodex.xhs.pay.lib;

public class BuildConfig {

}
