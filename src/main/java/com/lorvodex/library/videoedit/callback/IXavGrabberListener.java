package com.lorvodex.library.videoedit.callback;

/**
 * Handed to native code, which calls it back with the images grabbed from a timeline (XavTimelineGrabber).
 */
public interface IXavGrabberListener {
}
