package com.lorvodex.library.videoedit.callback;

/**
 * Handed to native code, which calls it back with extra (outside) sources that the native player or compiler asks for.
 */
public interface IXavExtraSourceListener {
}
