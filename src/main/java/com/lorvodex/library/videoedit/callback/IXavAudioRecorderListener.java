package com.lorvodex.library.videoedit.callback;

import com.lorvodex.library.videoedit.define.REAudioRecorderAudioInfo;

/**
 * Callbacks from the native recorder, handed over in prepare. For DataArrived, read only
 * data[offset, offset + length), not the whole array.
 */
public interface IXavAudioRecorderListener {
    void notifyAudioRecorderAudioInfo(REAudioRecorderAudioInfo audioInfo);
    void notifyAudioRecordStarted();
    void notifyAudioRecordStopped();
    void notifyAudioRecordDataArrived(byte[] data, int offset, int length, int sampleRate, int channel);
    void notifyAudioRecordWriteProgress(String filePath, long wrote);
    void notifyAudioRecordWriteStarted(String filePath);
    void notifyAudioRecordWriteFinished(String filePath, long size);
    void notifyAudioRecordWriteFailed(String filePath, int errorcode);
}
