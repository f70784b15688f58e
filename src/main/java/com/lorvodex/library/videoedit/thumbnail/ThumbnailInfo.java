package com.lorvodex.library.videoedit.thumbnail;

/**
 * The thumbnail that XavThumbnialGetter's native calls fill in.
 */
public class ThumbnailInfo {
}
