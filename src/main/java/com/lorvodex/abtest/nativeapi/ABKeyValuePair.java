package com.lorvodex.abtest.nativeapi;

/**
 * One experiment flag and its value, as handed to native code.
 */
public class ABKeyValuePair {
    public final String key;
    public final String value;

    public ABKeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
