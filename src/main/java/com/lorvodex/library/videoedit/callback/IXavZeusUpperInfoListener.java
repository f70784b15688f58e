package com.lorvodex.library.videoedit.callback;

/**
 * Handed to native code, which calls it back with information that the Zeus engine reports upwards.
 */
public interface IXavZeusUpperInfoListener {
}
