package com.lorvodex.album_api;

public class BuildConfig {
}
