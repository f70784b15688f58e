package com.lorvodex.configcenter.nativeapi;

import androidx.annotation.Keep;

/**
 * One config entry handed to the native layer by ConfigNativeApiWrapper.getMap/getAll: the key and
 * its value as text.
 */
@Keep
public class ConfigKeyValuePair {
    public final String key;
    public final String value;

    public ConfigKeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
