/*
 * Pairs a Bitmap with an integer frame array.
 */
package com.dalvario;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class PDTemplateImage {
    public Bitmap s;
    public int[] frame;
}
