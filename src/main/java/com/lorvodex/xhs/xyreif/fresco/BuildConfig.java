package com.lorvodex.xhs.xyreif.fresco;

public class BuildConfig {
}
