/*
 * Sets the divider drawable of a LinearLayout from the skin, trying a skin colour first and a skin
 * drawable second, and both lookups use the current skin suffix. Any other view type, or an
 * attribute for which neither lookup succeeds, is only logged as unsupported.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

/**
 * 分割线
 */
public class SkinDividerHandler implements SkinHandler {

    @Override
    public void apply(@NonNull SkinManager manager, @NonNull View view, @NonNull Resources.Theme theme, @NonNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinDividerHandler.class, 42227)) {
            return;
        }
        if (!(view instanceof LinearLayout)) {
            SkinHelper.logUnsupported(view, attrName);
            return;
        }
        LinearLayout linearLayout = (LinearLayout) view;
        int color = SkinResourcesUtils.getSkinColorWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        // There is no check of the resource type here, unlike in the background handler, so a
        // found colour wins for drawable attributes too; it is wrapped in a ColorDrawable because
        // setDividerDrawable takes a Drawable.
        if (color != -1) {
            linearLayout.setDividerDrawable(new ColorDrawable(color));
            return;
        }
        Drawable drawable = SkinResourcesUtils.getSkinDrawableWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        if (drawable != null) {
            linearLayout.setDividerDrawable(drawable);
            return;
        }
        SkinHelper.logUnsupported(view, attrName);
    }
}
