package com.lorvodex.library.videoedit.callback;

/**
 * Handed to native code, which calls it back with the native network layer's events (RENetManager).
 */
public interface IXavNetListener {
}
