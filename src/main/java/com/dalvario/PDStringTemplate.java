/*
 * Arrays of text entries, font descriptions and PDJSTemplate colors kept together.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PDStringTemplate {
    public PDText[] texts;
    public PDFontBase[] fonts;
    public PDJSTemplate[] colors;
}
