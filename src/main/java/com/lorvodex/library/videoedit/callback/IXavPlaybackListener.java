/*
 * Receives playback events: state changes, stream time updates tagged with an action code,
 * first-frame presentation as a size or as a bitmap, stop and end of stream.
 */
package com.lorvodex.library.videoedit.callback;

import android.graphics.Bitmap;

public interface IXavPlaybackListener {
    /**
     * Action codes passed to notifyStreamTimeChanged; they are not declared in numeric order.
     */
    int STREAMTIME_CHANGED_ACTION_PLAYBACK = 3;
    int STREAMTIME_CHANGED_ACTION_COMPILE = 5;
    int STREAMTIME_CHANGED_ACTION_SEEKING = 4;
    int STREAMTIME_CHANGED_ACTION_STOPPED = 2;

    /**
     * firstFrameState values for notifyFirstVideoFramePresentedWithFrame; 2 is not among them.
     */
    int FITST_FRAME_STATE_PREPARED = 1;
    int FITST_FRAME_STATE_PLAYBACK = 3;
    int FITST_FRAME_STATE_SEEK = 4;
    int FITST_FRAME_STATE_COMPILE = 5;
    int FITST_FRAME_STATE_PREPARING = 6;

    void notifyStateChanged(int oldState, int newState);
    void notifyStreamTimeChanged(long streamTime, int action, long compileId);
    void notifyFirstVideoFramePresented(int width, int height, String path);
    void notifyFirstVideoFramePresentedWithFrame(Bitmap bitmap, int firstFrameState, String filePath);
    void notifyPlaybackStopped(String from_play_path);
    void notifyPlaybackEOF();
}
