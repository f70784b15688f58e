/*
 * Lists the fonts the theme can apply, each pairing a font name with a font file name ending in
 * .ttf, while SYSTEM supplies empty strings for both. Both fields are set once by the constructor
 * and only read through the two getters.
 */
package com.lorvodex.xhstheme.utils;

public enum XYTypeface {
    SYSTEM("", ""),
    NORMAL("font_normal", "font_normal.ttf"),
    BOLD("font_bold", "font_bold.ttf"),
    NUMBER_BOLD("font_number_bold", "font_number_bold.ttf"),
    NUMBER_MEDIUM("font_number_medium", "font_number_medium.ttf"),
    NUMBER_REGULAR("font_number_regular", "font_number_regular.ttf");

    private String fontName;
    private String fontPath;

    XYTypeface(String fontName, String fontPath){
        this.fontName = fontName;
        this.fontPath = fontPath;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontPath() {
        return fontPath;
    }
}
