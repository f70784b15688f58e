package com.lorvodex.videoedit;

public class BuildConfig {
}
