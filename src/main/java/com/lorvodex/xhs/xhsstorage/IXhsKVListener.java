/*
 * Change callback for a key-value store, given the instance id, the key, the new value and an int
 * mode.
 */
package com.lorvodex.xhs.xhsstorage;

public interface IXhsKVListener {
    void onValueChanged(String instanceId, String key, String value, int mode);
}
