package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;

import androidx.collection.SimpleArrayMap;

import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;

/**
 * A view that applies the skin itself, given the attributes collected for it.
 */
public interface SkinHandlerView {
    void applySkin(SkinManager manager, int theme, Resources.Theme t, SimpleArrayMap<String, SkinAttr> attrs);
}
