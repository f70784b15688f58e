package com.lorvodex.library.videoedit.callback;

/**
 * Progress and end of one live photo (a short video with its cover) of the capture engine.
 */
public interface IXavCaptureLivePhotoListener {
    void notifyLivePhotoCanceled(String msg, String videoPath);

    void notifyLivePhotoFinished(String videoPath, String videoCoverPath, long videoDuration);

    void notifyLivePhotoError(String videoPath, String videoCoverPath, int errorCode);

    void notifyLivePhotoCacheFinished(String videoPath, String videoCoverPath, long videoDuration);

    void notifyLivePhotoCacheError(int errorCode);

    void notifyLivePhotoCacheCanceled(String videoPath, String videoCoverPath);
}
