/*
 * Base class for handlers whose attribute value is a ColorStateList: the final apply resolves the
 * list from the given theme and the attribute's resource id, and a subclass decides how to put it
 * on the view.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 针对支持ColorStateList属性的控件
 */
public abstract class SkinColorStateListHandler implements SkinHandler {

    @Override
    public final void apply(@NotNull SkinManager manager, @NotNull View view, @NotNull Resources.Theme theme, @NotNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinColorStateListHandler.class, 42214)) {
            return;
        }
        // There is no null check here, so whatever resolveColorStateList returns reaches
        // applyColorStateList; unlike the colour handlers, no skin suffix is used.
        applyColorStateList(view, attrName, SkinResourcesUtils.resolveColorStateList(view.getContext(), theme, skinAttr.getResId()));
    }

    public abstract void applyColorStateList(@NonNull View view, @NonNull String attrName, ColorStateList colorStateList);
}
