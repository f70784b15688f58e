/*
 * Resolved font entry with a typeface, a size and letter spacing relative to that size.
 */
package com.dalvario;

import android.graphics.Typeface;

import androidx.annotation.Keep;

@Keep
public class FontInfo {
    public int fontSize;
    public Typeface typeface;
    public float fontLetterSpace; //ratio
}
