/*
 * Per-line text measurements: total height, maximum length, parallel float arrays, and the
 * TextPaint and fonts used. Every array starts null and must be allocated before use.
 */
package com.dalvario;

import android.text.TextPaint;

import androidx.annotation.Keep;

@Keep
public class PDSDFLineDetail {
    public float sumHeight = 0;
    public float maxLength = 0;
    public float[] sizeXArray = null;
    public float[] sizeYArray = null;
    public float[] sizeYOffset = null;
    public float[] fontAscent = null;
    public float[] topExtra = null;
    public float[] bottomExtra = null;
    public float[] glyphHeight = null;
    public TextPaint paint = null;
    public FontInfo[] fontList = null;
}
