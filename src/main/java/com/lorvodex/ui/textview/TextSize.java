/*
 * Table of supported text sizes, each with the label and paragraph heights XYTextView pads text
 * out to; toTextSize picks an entry by exact size.
 */
package com.lorvodex.ui.textview;

/**
 * 字体字号，不能随意添加、改动！
 */
public enum TextSize {
    /**
     * All zeros; for sizes outside the table XYTextView uses 1.2 and 1.6 times the size instead of
     * these heights.
     */
    DEFAULT(0,0,0),
    DISPLAY(32, 40, 52),
    H1(24, 30, 38),
    H2(20, 24, 32),
    H3(18, 22, 28),
    T1(16, 20, 26),
    T2(14, 18, 22),
    T3(12, 16, 20),

    MICRO(10, 12, 16);

    //文字字号
    private int textSize;
    //标签高度
    private int labelHeight;
    //段落高度
    private  int paragraphHeight;
    
    TextSize(int textSize, int labelHeight, int paragraphHeight) {
        this.textSize = textSize;
        this.labelHeight = labelHeight;
        this.paragraphHeight = paragraphHeight;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public  int getParagraphHeight() {
        return paragraphHeight;
    }

    public  int getTextSize() {
        return textSize;
    }
}
