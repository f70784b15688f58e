/*
 * Mutable set of texts, fonts, colors and images with an overall size and offset. Each list starts
 * empty, so entries can be appended without null checks.
 */
package com.dalvario;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class PDResizeTemplate {
    public int sizeX, sizeY;
    public ArrayList<PDText> texts = new ArrayList<PDText>();
    public ArrayList<PDFontBase> fonts = new ArrayList<PDFontBase>();
    public ArrayList<PDColor> colors = new ArrayList<PDColor>();
    public ArrayList<PDResizeTemplateImage> images = new ArrayList<PDResizeTemplateImage>();
    public int offsetX;
    public int offsetY;
}
