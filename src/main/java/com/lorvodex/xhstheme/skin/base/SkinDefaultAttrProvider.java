package com.lorvodex.xhstheme.skin.base;

import androidx.collection.SimpleArrayMap;

/**
 * Gives the skin attributes a view applies when its tag names none.
 */
public interface SkinDefaultAttrProvider {
    SimpleArrayMap<String, SkinAttr> getDefaultAttrs();
}
