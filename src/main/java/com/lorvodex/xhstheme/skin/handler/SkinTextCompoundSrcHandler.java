/*
 * Replaces one compound drawable of a TextView with its skin drawable, choosing the slot by
 * attribute name. It works on the relative start/top/end/bottom set when the view already has a
 * start or end drawable, and on the absolute left/top/right/bottom set otherwise. The matching
 * helper edits the four-slot array in place, and apply then writes the whole array back, so the
 * other three drawables are kept.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

/**
 * TextView控件的CompoundDrawable属性
 */
public class SkinTextCompoundSrcHandler extends SkinSVGAttrHandler {

    @Override
    public void apply(@NonNull SkinManager manager, @NonNull View view, @NonNull Resources.Theme theme, @NonNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinTextCompoundSrcHandler.class, 42377)) {
            return;
        }
        if (!(view instanceof TextView)) {
            SkinHelper.logUnsupported(view, attrName);
            return;
        }
        TextView textView = (TextView) view;
        Drawable[] compoundDrawablesRelative = textView.getCompoundDrawablesRelative();
        // Example: a view with a start icon and the attribute android_drawableTop takes this path,
        // and only slot 1 is replaced. A view with only a top icon has null start and end slots,
        // so it falls through to the left/top/right/bottom path below.
        if (compoundDrawablesRelative.length == 4 && (compoundDrawablesRelative[0] != null || compoundDrawablesRelative[2] != null)) {
            applyStartTopEndBottomDrawables(compoundDrawablesRelative, attrName, skinAttr.getResId());
            // The WithIntrinsicBounds setters size each drawable to its intrinsic width and
            // height, so a replaced drawable needs no bounds set beforehand.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(compoundDrawablesRelative[0], compoundDrawablesRelative[1], compoundDrawablesRelative[2], compoundDrawablesRelative[3]);
            return;
        }
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        applyLeftTopRightBottomDrawables(compoundDrawables, attrName, skinAttr.getResId());
        textView.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * Edits the array in place. An attribute name that matches none of the four, such as
     * android_drawableStart, leaves every slot unchanged, and apply then writes the same drawables
     * back.
     */
    public final void applyLeftTopRightBottomDrawables(Drawable[] drawables, String attrName, final int xhs_theme_src) {
        if (!PatchProxy.proxyVoid3Para(drawables, attrName, new Integer(xhs_theme_src), this, SkinTextCompoundSrcHandler.class, 42378)) {
            if (drawables.length == 4) {
                if (TextUtils.equals("android_drawableLeft", attrName)) {
                    drawables[0] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
                } else if (TextUtils.equals("android_drawableTop", attrName)) {
                    drawables[1] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
                } else if (TextUtils.equals("android_drawableRight", attrName)) {
                    drawables[2] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
                } else if (TextUtils.equals("android_drawableBottom", attrName)) {
                    drawables[3] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
                }
            }
        }
    }

    /**
     * This method has no length check of its own; the caller reaches it only after confirming that
     * the array holds four drawables. Names such as android_drawableLeft match nothing on this
     * path.
     */
    public final void applyStartTopEndBottomDrawables(Drawable[] drawables, String attrName, final int xhs_theme_src) {
        if (!PatchProxy.proxyVoid3Para(drawables, attrName, new Integer(xhs_theme_src), this, SkinTextCompoundSrcHandler.class, 42380)) {
            if (TextUtils.equals("android_drawableStart", attrName)) {
                drawables[0] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
            } else if (TextUtils.equals("android_drawableTop", attrName)) {
                drawables[1] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
            } else if (TextUtils.equals("android_drawableEnd", attrName)) {
                drawables[2] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
            } else if (TextUtils.equals("android_drawableBottom", attrName)) {
                drawables[3] = SkinResourcesUtils.getSkinDrawable(xhs_theme_src);
            }
        }
    }
}
