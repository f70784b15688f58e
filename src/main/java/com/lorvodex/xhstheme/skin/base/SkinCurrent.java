package com.lorvodex.xhstheme.skin.base;

/**
 * The skin a view was last styled with: the skin's name and its theme index.
 */
public class SkinCurrent {
    public final String skinName;
    public final int skinIndex;

    public SkinCurrent(String skinName, int skinIndex) {
        this.skinName = skinName;
        this.skinIndex = skinIndex;
    }
}
