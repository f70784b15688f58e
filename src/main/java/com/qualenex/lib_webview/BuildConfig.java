package com.qualenex.lib_webview;

public class BuildConfig {

}
