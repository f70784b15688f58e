package com.lorvodex.batman.oppo;

public class BuildConfig {
}
