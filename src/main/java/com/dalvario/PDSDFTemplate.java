/*
 * Lines of PDSDFString with their PDFontBase list, an offset and a pot flag.
 */
package com.dalvario;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class PDSDFTemplate {
    public ArrayList<PDSDFString> lines;
    public ArrayList<PDFontBase> fonts;
    public int offsetX;
    public int offsetY;
    public boolean pot;
}
