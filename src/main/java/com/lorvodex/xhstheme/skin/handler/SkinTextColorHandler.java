/*
 * Skins a TextView's text colour, first with a skin ColorStateList and then with a single skin
 * colour, and both lookups use the current skin suffix. A successful change is logged through
 * logColorChange. A failure is sent to the configured report handler and also logged as
 * unsupported. Views that are not TextViews are skipped silently.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinConfig;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.skin.helper.XYThemeLog;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

/**
 * TextView控件字体颜色设置
 */
public class SkinTextColorHandler implements SkinHandler {

    @Override
    public void apply(@NonNull SkinManager manager, @NonNull View view, @NonNull Resources.Theme theme, @NonNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinTextColorHandler.class, 42348)) {
            return;
        }
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        ColorStateList skinColorStateList = SkinResourcesUtils.getSkinColorStateListWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        if (skinColorStateList != null) {
            textView.setTextColor(skinColorStateList);
            // getCurrentTextColor is read after setTextColor, so the logged new colour is the
            // list's colour for the view's current state.
            logColorChange(manager, view, view.getContext(), skinAttr.getResId(), textView.getCurrentTextColor());
            return;
        }
        int skinColor = SkinResourcesUtils.getSkinColorWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        if (skinColor != -1) {
            logColorChange(manager, view, view.getContext(), skinAttr.getResId(), textView.getCurrentTextColor());
            textView.setTextColor(skinColor);
            return;
        }
        reportError(manager, view, attrName);
        SkinHelper.logUnsupported(view, attrName);
    }

    /**
     * Logs only when the context is an Activity, the default SkinManager exists, and that manager
     * says the Activity should be skinned. The old colour is resolved from origColorId through
     * ContextCompat with the context's own resources, while the mode printed comes from the
     * manager passed in.
     */
    public final void logColorChange(@NonNull SkinManager manager, View view, Context context, int origColorId, int newColor) {
        if (!PatchProxy.proxyVoid5Para(manager, view, context, new Integer(origColorId), new Integer(newColor), this, SkinTextColorHandler.class, 42353)) {
            if (!(context instanceof Activity)) {
                return;
            }
            if (SkinManager.getDefaultInstance() != null && SkinManager.getDefaultInstance().shouldApplySkin((Activity) context)) {
                XYThemeLog.info("SkinTextColorHandler", "view = " + view.toString() + ", old Color name = " + context.getResources().getResourceEntryName(origColorId) + ", old Color = " + ContextCompat.getColor(context, origColorId) + ", new Color = " + newColor + ", currentMode = " + manager.getSkinTheme().getSkin_index());
            }
        }
    }

    /**
     * The Throwable is never thrown: it only carries the view, context, attribute name and skin
     * index to the report handler, and nothing is sent when SkinConfig has no handler set.
     */
    public final void reportError(@NonNull SkinManager manager, @NonNull View view, @NonNull String attrName) {
        if (!PatchProxy.proxyVoid3Para(manager, view, attrName, this, SkinTextColorHandler.class, 42356)) {
            SkinConfig.ReportHandler reportHandler = SkinConfig.getReportHandler();
            if (reportHandler != null) {
                reportHandler.reportError(new Throwable("SkinTextColorHandler handle error , view = " + view.toString() + ", context = " + view.getContext().toString() + ", name = " + attrName + ", currentMode = " + manager.getSkinTheme().getSkin_index()));
            }
        }
    }
}
