/*
 * Lists three theme slots, each with a fixed integer index from 0 to 2 and a suffix string; only
 * the night entry has a non-empty suffix.
 */
package com.lorvodex.xhstheme.skin.base;

public enum SkinThemeIndex {

    SKIN_THEME_DEFAULT(0, ""),
    SKIN_THEME_LIGHT(1, ""),
    SKIN_THEME_NIGHT(2, "night");

    private int skin_index;
    private String skin_suffix;

    SkinThemeIndex(int index, String suffix) {
        this.skin_index = index;
        this.skin_suffix = suffix;
    }

    public int getSkin_index() {
        return skin_index;
    }

    public String getSkin_suffix() {
        return skin_suffix;
    }
}
