package com.lorvodex.batman.core;

public class BuildConfig {
}
