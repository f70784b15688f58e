package com.dalvario;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/**
 * The SDF text atlas handed back to the engine: the bitmap, one [u, v, w, h, baselineRatio] entry per
 * glyph, the packed rects and the atlas's used size.
 */
@Keep
public class SDFImageData {
    public Bitmap bitmap;
    public float[][] uvs;
    public float[] packRects;
    public int realWidth;
    public int realHeight;
}
