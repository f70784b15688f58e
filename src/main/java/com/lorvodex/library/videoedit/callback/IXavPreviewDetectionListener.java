package com.lorvodex.library.videoedit.callback;

/**
 * Handed to native code, which calls it back with the native player's preview detection results.
 */
public interface IXavPreviewDetectionListener {
}
