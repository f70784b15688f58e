package com.lorvodex.batman.huawei;

public class BuildConfig {
}
