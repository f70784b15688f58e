/*
 * Unresolved font request; PDFontUtility turns its family, size, style, weight and letter spacing
 * into a FontInfo.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PDFontBase {
    public String url;
    public String family;
    public int size;
    public int style;
    public int weight;
    public int letterSpace;
    public int _extends;
}
