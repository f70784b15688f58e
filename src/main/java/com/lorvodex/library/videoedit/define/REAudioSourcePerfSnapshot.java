package com.lorvodex.library.videoedit.define;

/**
 * Start-up figures of an audio recorder, read by the ASR performance tracking; -1 where a cost was not measured.
 */
public class REAudioSourcePerfSnapshot {
    public long nativeRecorderStartCostMs = -1;
    public long nativeRecorderStartToGetFirstAudioCostMs = -1;
    public int nativeRecorderPreset = -1;
    public int nativeRecorderGlobalStartCount = 0;
}
