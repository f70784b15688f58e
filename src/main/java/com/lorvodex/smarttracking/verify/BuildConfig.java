package com.lorvodex.smarttracking.verify;

public class BuildConfig {

}
