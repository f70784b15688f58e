package com.lorvodex.library.videoedit.warpper;

/**
 * A display image that native code returns (REPlayer.getCurrentDisplayImage).
 */
public class REBitmapWarpper {
}
