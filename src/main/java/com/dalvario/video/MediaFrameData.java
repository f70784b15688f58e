/*
 * Plain holder for one decoded video frame: raw bytes or separate Y, U and V planes with their
 * sizes, plus dimensions, timestamp and flags; a new instance starts out invalid.
 */
package com.dalvario.video;

import androidx.annotation.Keep;

@Keep
public class MediaFrameData {
    public byte[] frameData;
    public byte[] planeY;
    public byte[] planeU;
    public byte[] planeV;
    public boolean isKeyFrame = false;

    public long presentationTimeUs;
    public long sizeY;
    public long sizeU;
    public long sizeV;

    public int width;
    public int height;
    public boolean isValid = false;
    public boolean is16Align = false;
    public boolean isTextureFrame = false;
    public boolean hasYuvFallback = false;
}
