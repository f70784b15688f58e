package com.qualenex.lib_dsl;

public class BuildConfig {

}
