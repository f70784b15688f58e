package com.dalvario.video;

import androidx.annotation.Keep;

/**
 * What initExtractorAndDecoder found in a video: its size, timing and the decoder's output layout
 * (stride and sliceHeight stay 0 when the decoder names none).
 */
@Keep
public class MediaMetadata {
    public int width;
    public int height;
    public long duration;
    public int frameRate;
    public int frameCount;
    public long frameBufferSize;
    public int colorFormat;
    public int stride;
    public int sliceHeight;
}
