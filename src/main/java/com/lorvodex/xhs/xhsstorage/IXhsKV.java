/*
 * Key-value store with a string put, a string get that takes a caller-supplied default, and an int
 * put.
 */
package com.lorvodex.xhs.xhsstorage;

public interface IXhsKV {
    void putString(String key, String value);

    String getString(String key, String defaultString);

    void putInt(String key, int value);
}
