/*
 * Carries a decoded bitmap with its rotation, size and color space. A fresh instance holds no
 * bitmap, zero angle and size, and sRGB.
 */
package com.lorvodex.library.videoedit.imageWrapper;

import android.graphics.Bitmap;

import com.lorvodex.library.videoedit.imageWrapper.XavImageParsConfig.EImageColorSpace;

public class XavImageOutputWrapper {
    public Bitmap bitmap;
    public int orientationAngel;
    public int width;
    public int height;
    public EImageColorSpace colorSpace;

    public XavImageOutputWrapper() {
        bitmap = null;
        orientationAngel = 0;
        width = 0;
        height = 0;
        colorSpace = EImageColorSpace.IMAGE_SRGB;
    }
}
