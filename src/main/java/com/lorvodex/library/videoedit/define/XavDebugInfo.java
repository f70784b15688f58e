package com.lorvodex.library.videoedit.define;

/**
 * The engine's debug information, filled in by RERunTime.nativeGetDebugInfo.
 */
public class XavDebugInfo {
}
