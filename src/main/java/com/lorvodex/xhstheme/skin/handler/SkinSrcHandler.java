/*
 * Skins an ImageView's image, trying in order a skin colour wrapped as a ColorDrawable, SVG path
 * colours taken from the view's tag, and a skin drawable, and it stops at the first that applies.
 * As in the background handler, the colour step is only for non-drawable attributes and the SVG
 * step only for drawable ones. Views that are not ImageViews are skipped without logging. An
 * attribute that no step can serve is logged as unsupported.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 针对ImageView控件的Src或者SrcCompat属性
 */
public class SkinSrcHandler extends SkinSVGAttrHandler {

    @Override
    public void apply(@NonNull SkinManager manager, @NonNull View view, @NonNull Resources.Theme theme, @NonNull String attrName, SkinAttr skinAttr) {
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinSrcHandler.class, 42332)) {
            return;
        }
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        int skinColor = SkinResourcesUtils.getSkinColorWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        // -1 means no skin colour was found; any other value is a colour, whatever its alpha.
        // The colour is wrapped so it fills the image slot.
        if (skinColor != -1 && !isDrawableAttr(skinAttr)) {
            imageView.setImageDrawable(new ColorDrawable(skinColor));
            return;
        }
        Map<String, Integer> svgAttrs = parseSvgColorAttrs(view, skinAttr);
        if (svgAttrs != null && !svgAttrs.isEmpty()) {
            applySvgColorsToImage(manager, imageView, svgAttrs, attrName, skinAttr.getResId());
            return;
        }
        Drawable drawable;
        // For srcCompat the drawable comes from getSkinAppCompatDrawable, which gets only the
        // resource id and not the context or the skin suffix; every other attribute name goes
        // through the suffix lookup.
        if ("srcCompat".equals(attrName)) {
            drawable = SkinResourcesUtils.getSkinAppCompatDrawable(skinAttr.getResId());
        } else {
            drawable = SkinResourcesUtils.getSkinDrawableWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            return;
        }
        SkinHelper.logUnsupported(view, attrName);
    }

    /**
     * Works like the background handler's SVG step but targets the ImageView's image: the resource
     * id, five tag-mapped attribute ids (-1 when a key is absent) and the skin suffix go to
     * setImageVectorPathColors.
     */
    public final void applySvgColorsToImage(@NotNull SkinManager manager, @NotNull ImageView imageView, Map<String, Integer> svgAttrs, @NotNull String attrName, final int xhs_theme_src) {
        if (!PatchProxy.proxyVoid5Para(manager, imageView, svgAttrs, attrName, new Integer(xhs_theme_src), this, SkinSrcHandler.class, 42334)) {
            SkinResourcesUtils.setImageVectorPathColors(imageView, xhs_theme_src,
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_fill_color"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_fill_color_night"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_stroke_color"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_stroke_color_night"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_stroke_width"),
                    manager.getSkinTheme().getSkin_suffix());
        }
    }
}
