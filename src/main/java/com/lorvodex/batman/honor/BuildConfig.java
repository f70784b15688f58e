package com.lorvodex.batman.honor;

public class BuildConfig {
}
