package com.lorvodex.service.impl;

public class BuildConfig {
}
