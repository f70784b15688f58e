package com.lorvodex.library.videoedit.net;

/**
 * The stream that native code selects for a url (RENetManager.selectStream).
 */
public class RENetStreamInfo {
}
