/*
 * Skins a view's background by trying, in order, a skin colour, SVG path colours named in the
 * view's tag, and a skin drawable, and it stops at the first of these that yields something. The
 * colour step is open only to attributes whose resource type is not drawable. The SVG step is open
 * only to drawable attributes, because parseSvgColorAttrs returns null for any other type. Both
 * resource lookups use the current skin theme's suffix from the manager. When no step applies, the
 * attribute is logged as unsupported and the background is left as it was.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 更换背景颜色、普通Drawable或者是带有SVG数据标签的Drawable
 */
public class SkinBackgroundHandler extends SkinSVGAttrHandler {

    @Override
    public void apply(@NotNull SkinManager manager, @NotNull View view, @NotNull Resources.Theme theme, @NotNull String attrName,final SkinAttr skinAttr) {
        // When PatchProxy reports the call as handled, none of the skinning below runs.
        if (PatchProxy.proxyVoid5Para(manager, view, theme, attrName, skinAttr, this, SkinBackgroundHandler.class, 42208)) {
            return;
        }
        int skinColor = SkinResourcesUtils.getSkinColorWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        // -1 means no skin colour was found; any other value is a colour, whatever its alpha.
        // Drawable-typed attributes always skip this branch.
        if (skinColor != -1 && !isDrawableAttr(skinAttr)) {
            view.setBackgroundColor(skinColor);
            return;
        }
        // A non-drawable attribute gets here only when no colour was found; svgAttrs is then null
        // and control falls through to the drawable lookup.
        Map<String, Integer> svgAttrs = parseSvgColorAttrs(view, skinAttr);
        if (svgAttrs != null && !svgAttrs.isEmpty()) {
            applySvgColors(manager, view, svgAttrs, attrName, skinAttr.getResId());
            return;
        }
        Drawable skinDrawable = SkinResourcesUtils.getSkinDrawableWithSuffix(view.getContext(), skinAttr.getResId(), manager.getSkinTheme().getSkin_suffix());
        if (skinDrawable != null) {
            view.setBackground(skinDrawable);
            view.invalidate();
            return;
        }
        SkinHelper.logUnsupported(view, attrName);
    }

    /**
     * Passes the attribute's resource id, the five attribute ids looked up from the tag map and
     * the skin suffix to setViewVectorPathColors; getMappedAttrId turns any key missing from the
     * map into -1.
     */
    public final void applySvgColors(@NotNull SkinManager manager, @NotNull View view, Map<String, Integer> svgAttrs, @NotNull String attrName, final int xhs_theme_background) {
        if (!PatchProxy.proxyVoid5Para(manager, view, svgAttrs, attrName, new Integer(xhs_theme_background), this, SkinBackgroundHandler.class, 42209)) {
            SkinResourcesUtils.setViewVectorPathColors(view, xhs_theme_background,
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_fill_color"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_fill_color_night"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_stroke_color"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_stroke_color_night"),
                    getMappedAttrId(svgAttrs, "xhs_theme_svg_stroke_width"),
                    manager.getSkinTheme().getSkin_suffix());
        }
    }

}
