package com.lorvodex.library.videoedit.define;

/**
 * The audio format information that the native recorder reports through
 * IXavAudioRecorderListener.notifyAudioRecorderAudioInfo.
 */
public class REAudioRecorderAudioInfo {
}
