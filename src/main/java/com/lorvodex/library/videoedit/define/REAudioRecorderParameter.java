package com.lorvodex.library.videoedit.define;

/**
 * Settings of one audio recording, handed to the recorders' prepare.
 * mSampleFormat: 0 8-bit, 1 16-bit, 2 32-bit, 3 float PCM. mRecordPreset picks the audio source
 * (0 performance, 1 mic, 2 camcorder, 3 voice recognition, 4 communication, 5 unprocessed; -1 none chosen).
 */
public class REAudioRecorderParameter {
    public int mSampleRate = 44100;
    public int mChannelCount = 2;
    public int mSampleFormat = 1;
    public int mRecordPreset = -1;
    public boolean mResample = false;
}
