/*
 * Fixed set of custom fonts, each pairing a name with a font file path that XYTextView.setTextFont
 * hands to createTypeface.
 */
package com.lorvodex.ui.textview;

/**
 * 字体，不能随意添加、改动！
 */
public enum TextFont {
    /**
     * Empty name and path; setTextFont returns early for SYSTEM, so the current typeface stays in
     * place.
     */
    SYSTEM("", ""),
    NORMAL("font_normal", "font_normal.ttf"),
    BOLD("font_bold", "font_bold.ttf"),
    NUMBER_BOLD("font_number_bold", "font_number_bold.ttf"),
    NUMBER_MEDIUM("font_number_medium", "font_number_medium.ttf"),
    NUMBER_REGULAR("font_number_regular", "font_number_regular.ttf"),
    ;

    private String fontName;
    private String fontPath;

    TextFont(String fontName, String fontPath) {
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
