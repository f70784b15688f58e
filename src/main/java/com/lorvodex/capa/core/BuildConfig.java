package com.lorvodex.capa.core;

public class BuildConfig {
}
