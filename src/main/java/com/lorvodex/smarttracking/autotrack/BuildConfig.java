package com.lorvodex.smarttracking.autotrack;

public class BuildConfig {

}
