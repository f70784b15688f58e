package com.lorvodex.xhs.sysoptimizer.optimise;

public class BuildConfig {
}
