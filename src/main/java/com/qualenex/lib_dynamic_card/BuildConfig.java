package com.qualenex.lib_dynamic_card;

public class BuildConfig {

}
