package com.lorvodex.skynet.gateway;

public class BuildConfig {
}
