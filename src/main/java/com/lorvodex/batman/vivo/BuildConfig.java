package com.lorvodex.batman.vivo;

public class BuildConfig {
}
