package com.lorvodex.xynetcore_proto;

public class BuildConfig {
}
