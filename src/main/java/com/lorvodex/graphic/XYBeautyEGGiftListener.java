/*
 * Callbacks that report, per asset path, load start, first frame, playback start and end,
 * duration, and errors.
 */
package com.lorvodex.graphic;

public interface XYBeautyEGGiftListener {
    void onLoadStart(String path);

    void onFirstFrameAvaliable(String path);

    void onPlayStart(String path);

    void onPlayComplete(String path);

    void onDuration(String path, float duration);

    void onError(String path, int error_code, String error_info);
}
