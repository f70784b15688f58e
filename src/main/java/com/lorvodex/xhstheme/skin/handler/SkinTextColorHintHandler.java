/*
 * Skins a TextView's hint colour, trying a skin ColorStateList first and a single skin colour
 * second, and both lookups use the current skin suffix. Non-TextView views, and attributes for
 * which neither lookup succeeds, are logged as unsupported. Unlike the text-colour handler,
 * nothing is reported to SkinConfig.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

/**
 * 针对EditText和TextView控件
 */
public class SkinTextColorHintHandler implements SkinHandler {

    @Override
    public void apply(@NonNull SkinManager manager, @NonNull View view, @NonNull Resources.Theme theme, @NonNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinTextColorHintHandler.class, 42363)) {
            return;
        }
        if (!(view instanceof TextView)) {
            SkinHelper.logUnsupported(view, attrName);
            return;
        }
        TextView textView = (TextView) view;
        ColorStateList skinColorStateList = SkinResourcesUtils.getSkinColorStateListWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        // The list is tried first because it keeps a colour for each state; the single-colour
        // setter applies one colour to every state.
        if (skinColorStateList != null) {
            textView.setHintTextColor(skinColorStateList);
            return;
        }
        int skinColor = SkinResourcesUtils.getSkinColorWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        if (skinColor != -1) {
            textView.setHintTextColor(skinColor);
            return;
        }
        SkinHelper.logUnsupported(view, attrName);
    }
}
