package com.lorvodex.library.videoedit.define;

/**
 * Information about a dumped origin frame file (RERunTime.getDumpOriginFrameInfo).
 */
public class XavDumpOriginFrameInfo {
}
