package com.lorvodex.sharesdk;

public class BuildConfig {
}
