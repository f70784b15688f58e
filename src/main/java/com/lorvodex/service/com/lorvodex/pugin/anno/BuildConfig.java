package com.lorvodex.service.com.lorvodex.pugin.anno;

public class BuildConfig {
}
