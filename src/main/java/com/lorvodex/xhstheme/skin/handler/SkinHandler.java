package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;

/**
 * Applies one skin attribute (registered under its attribute name) to a view.
 */
public interface SkinHandler {
    void apply(@NonNull SkinManager manager, @NonNull View view, @NonNull Resources.Theme theme, @NonNull String attrName, SkinAttr skinAttr);
}
