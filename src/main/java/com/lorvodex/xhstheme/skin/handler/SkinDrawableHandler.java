/*
 * Base class for handlers whose attribute value is a Drawable: the final apply resolves it from
 * the given theme and resource id and passes it, without checking it, to the subclass's
 * applyDrawable along with the attribute name. The subclass decides where the drawable goes on the
 * view.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

import org.jetbrains.annotations.NotNull;

public abstract class SkinDrawableHandler implements SkinHandler {

    @Override
    public final void apply(@NonNull @NotNull SkinManager manager, @NonNull @NotNull View view, @NonNull @NotNull Resources.Theme theme, @NonNull @NotNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinDrawableHandler.class, 42252)) {
            return;
        }
        Drawable drawable = SkinResourcesUtils.resolveDrawable(view.getContext(), theme, skinAttr.getResId());
        applyDrawable(view, attrName, drawable);
    }

    public abstract void applyDrawable(@NonNull View view, @NonNull String attrName, Drawable drawable);
}
