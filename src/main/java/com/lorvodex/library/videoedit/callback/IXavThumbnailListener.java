package com.lorvodex.library.videoedit.callback;

/**
 * Handed to native code, which calls it back with the thumbnails it makes (XavThumbnailService, XavThumbnialGetter).
 */
public interface IXavThumbnailListener {
}
