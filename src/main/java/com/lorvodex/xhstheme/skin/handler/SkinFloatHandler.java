/*
 * Base class for handlers whose attribute value is a float: the final apply reads it from the
 * given theme with getThemeFloat and passes it to the subclass's applyFloat, which decides which
 * view property it sets. The skin suffix plays no part here.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

import org.jetbrains.annotations.NotNull;

public abstract class SkinFloatHandler implements SkinHandler {

    @Override
    public final void apply(@NotNull SkinManager manager, @NotNull View view, @NotNull Resources.Theme theme, @NotNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinFloatHandler.class, 42266)) {
            return;
        }
        applyFloat(view, attrName, SkinResourcesUtils.getThemeFloat(theme, skinAttr.getResId()));
    }

    public abstract void applyFloat(@NonNull View view, @NonNull String attrName, float value);
}
