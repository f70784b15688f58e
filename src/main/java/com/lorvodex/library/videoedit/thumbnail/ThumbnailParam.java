package com.lorvodex.library.videoedit.thumbnail;

/**
 * What XavThumbnialGetter.GetThumbnail asks native code for.
 */
public class ThumbnailParam {
    public long timeStamp = 0;
}
