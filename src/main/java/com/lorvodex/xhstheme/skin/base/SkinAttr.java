package com.lorvodex.xhstheme.skin.base;

/**
 * One skinnable attribute of a view: the theme attribute (or resource) id to resolve, and its
 * resource type name ("color", "drawable", ...).
 */
public class SkinAttr {
    private final int resId;
    private final String resType;

    public SkinAttr(int resId, String resType) {
        this.resId = resId;
        this.resType = resType;
    }

    public int getResId() {
        return resId;
    }

    public String getResType() {
        return resType;
    }
}
