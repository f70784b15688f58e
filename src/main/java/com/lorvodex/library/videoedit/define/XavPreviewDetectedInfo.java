package com.lorvodex.library.videoedit.define;

/**
 * What the Zeus preview detection found, returned by RECapture.getZeusPreviewDetectedInfo from native code.
 */
public class XavPreviewDetectedInfo {
}
