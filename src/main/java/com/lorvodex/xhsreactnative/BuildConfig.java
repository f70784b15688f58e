package com.lorvodex.xhsreactnative;

public class BuildConfig {
}
