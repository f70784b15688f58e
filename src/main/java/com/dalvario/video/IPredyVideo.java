package com.dalvario.video;

import android.view.Surface;

/**
 * A video source the Predy engine reads frames from (PredyVideo decodes with MediaCodec, PredyREDVideo plays
 * through the RED player). getType tells them apart for PredyJNIGlobalBus.
 */
public interface IPredyVideo {
    int getType();

    MediaMetadata initExtractorAndDecoder(String url);

    void seekTo(long timeUs, int index, int mode);

    MediaFrameData seekToFrame(int index, int mode);

    void release();

    void setTextureFrameSurface(Surface surface, boolean enable);
}
