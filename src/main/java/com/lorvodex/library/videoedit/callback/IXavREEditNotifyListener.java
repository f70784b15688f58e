/*
 * Receives notices for the first decoded and the first processed video frame with size and path,
 * elapsed-time reports, and state changes flagged by whether compiling is under way.
 */
package com.lorvodex.library.videoedit.callback;

public interface IXavREEditNotifyListener {
    int FITST_FRAME_STATE_PREPARED = 1;
    int FITST_FRAME_STATE_PLAYBACK = 3;
    int FITST_FRAME_STATE_SEEK = 4;
    int FITST_FRAME_STATE_COMPILE = 5;
    int FITST_FRAME_STATE_PREPARING = 6;

    void notifyVideoDecodeFirstFrame(int width, int height, String path);
    void notifyVideoProcessFirstFrame(int width, int height, String path);
    void notifyTimeElapsed(int time, String elapsed);
    void notifyStateCallback(boolean isCompiling, int oldState, int newState);
}
