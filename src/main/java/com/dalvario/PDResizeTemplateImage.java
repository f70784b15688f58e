/*
 * A bitmap together with four integer fields and an integer frame array.
 */
package com.dalvario;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class PDResizeTemplateImage {
    public int x, y, z, w;
    public int[] frame;
    public Bitmap bitmap;
}
