/*
 * Callback set for an audio recorder: record start, stop and data arrival must be implemented,
 * while audio info and file-write progress, start, finish and failure default to empty bodies.
 */
package com.lorvodex.library.videoedit.callback;

import com.lorvodex.library.videoedit.define.REAudioRecorderAudioInfo;

public interface IXavAudioRecorderListener {
    default void notifyAudioRecorderAudioInfo(REAudioRecorderAudioInfo audioInfo) { }
    void notifyAudioRecordStarted();
    void notifyAudioRecordStopped();
    /**
     * The valid bytes are data[offset] through data[offset + length - 1].
     */
    void notifyAudioRecordDataArrived(byte[] data, int offset, int length, int sampleRate, int channel);
    default void notifyAudioRecordWriteProgress(String filePath, long wrote) { }
    default void notifyAudioRecordWriteStarted(String filePath) { }
    default void notifyAudioRecordWriteFinished(String filePath, long size) { }
    default void notifyAudioRecordWriteFailed(String filePath, int errorcode) { }
}
