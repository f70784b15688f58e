package com.lorvodex.xhsaction;

public class BuildConfig {
}
