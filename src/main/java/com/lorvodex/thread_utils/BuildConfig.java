package com.lorvodex.thread_utils;

public class BuildConfig {
}
