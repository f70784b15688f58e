/*
 * Keeps the attribute tables that the skin system matches view attributes against, and pushes skin
 * values onto views. putAttrName fills a registry from attribute id to name, and getAttrIds turns
 * its keys into an int array cached in cachedAttrIds. applySvgBuilder and applySkinValue store
 * data in view tags and then call applySkin, which asks SkinManager to reapply a skin index to the
 * view. The static checks compare layout attribute names and values against fixed names. Every
 * method first lets PatchProxy take the call; when it does, its result is returned and the body is
 * skipped.
 */
package com.lorvodex.xhstheme.skin.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;
import com.lorvodex.xhstheme.SkinConfig;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinCurrent;
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex;
import com.lorvodex.xhstheme.skin.base.SkinValueBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * Helper for applying skin attributes to views.
 *
 * @see com.lorvodex.xhstheme.SkinManager
 */
public class SkinHelper {
    public static SkinValueBuilder defaultBuilder = SkinValueBuilder.obtain();
    /**
     * Layout attribute names that isSkinAttrName accepts; matching is exact and case-sensitive, so
     * "Background" does not match.
     */
    public static List<String> skinAttrNames = Arrays.asList(
            "background",
            "textColor",
            "src",
            "textColorHint",
            "drawableLeft",
            "drawableTop",
            "drawableRight",
            "drawableBottom",
            "drawableStart",
            "drawableEnd",
            "divider",
            "srcCompat",
            "style"
    );

    /**
     * Names of the library's own svg attributes, checked by isSvgAttrName.
     */
    public static List<String> svgAttrNames = Arrays.asList(
            "xhs_theme_svg_stroke_width",
            "xhs_theme_svg_stroke_color",
            "xhs_theme_svg_stroke_color_night",
            "xhs_theme_svg_fill_color",
            "xhs_theme_svg_fill_color_night"
    );
    /**
     * Ids for eleven framework attributes plus the five svg attributes named in svgAttrNames.
     */
    public static int[] skinAttrIds = new int[]{
            android.R.attr.textColor,
            android.R.attr.background,
            android.R.attr.src,
            android.R.attr.textColorHint,
            android.R.attr.drawableLeft,
            android.R.attr.drawableRight,
            android.R.attr.drawableTop,
            android.R.attr.drawableBottom,
            android.R.attr.drawableStart,
            android.R.attr.drawableEnd,
            android.R.attr.divider,
            R.attr.xhs_theme_svg_fill_color,
            R.attr.xhs_theme_svg_fill_color_night,
            R.attr.xhs_theme_svg_stroke_color,
            R.attr.xhs_theme_svg_stroke_color_night,
            R.attr.xhs_theme_svg_stroke_width
    };

    /**
     * Registry from attribute id to attribute name, filled by putAttrName; its keys feed
     * cachedAttrIds and its values answer isRegisteredAttrName.
     */
    public static ArrayMap<Integer, String> attrNames = new ArrayMap<>();
    /**
     * Array of registry keys, built lazily; an empty array means it has not been built yet.
     */
    public static int[] cachedAttrIds = new int[0];

    public static void putAttrName(String attrName, int attrId) {
        if (PatchProxy.proxyVoid2Para(attrName, new Integer(attrId), null, SkinHelper.class, 42388)) {
            return;
        }
        // Null or empty names are dropped; putting an id again replaces its name, so the registry
        // holds one name per id.
        if (TextUtils.isEmpty(attrName)) return;
        attrNames.put(attrId, attrName);
    }

    public static int[] getAttrIds() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, SkinHelper.class, 42426);
        if (proxy.isSupported) {
            return (int[]) proxy.result;
        }
        // Once built, the cache is returned unchanged, so ids registered after the first non-empty
        // build are not in it; with nothing registered the empty array is returned and nothing is
        // cached. Example: after registering ids 5 and 7, the first call stores a two-element
        // array, and registering 9 afterwards still yields that same array.
        if (cachedAttrIds.length > 0 || attrNames.isEmpty()) {
            return cachedAttrIds;
        }
        // Streams need API 24; older devices copy the keys by index in fillAttrIds instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cachedAttrIds = attrNames.keySet().stream().mapToInt(Integer::valueOf).toArray();
        } else {
            fillAttrIds();
        }
        return cachedAttrIds;

    }

    public static boolean hasFontDisableAttr(Context context, AttributeSet attrs) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(context, attrs, null, SkinHelper.class, 42419);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        boolean disable = false;

        // Stops at the first attribute named xhs_theme_font_disable whose value is "true"; attrs
        // must be non-null, because getAttributeCount is called on it.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {

            if (isFontDisabled(attrs.getAttributeName(i), attrs.getAttributeValue(i))) {
                disable = true;
                break;
            }
        }
        return disable;
    }

    public static boolean hasDisableAttr(Context context, AttributeSet attrs) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(context, attrs, null, SkinHelper.class, 42417);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        boolean disable = false;

        // Same scan as hasFontDisableAttr, using the xhs_theme_disable flag.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {

            if (isSkinDisabled(attrs.getAttributeName(i), attrs.getAttributeValue(i))) {
                disable = true;
                break;
            }
        }
        return disable;
    }

    /**
     * 判空
     */
    public static boolean isSvgDataEmpty(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(view, null, SkinHelper.class, 42399);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Reads the style text that applySvgBuilder stores; a missing tag and an empty string both
        // count as empty.
        String svgData = (String) view.getTag(R.id.xhs_theme_skin_svg_data);
        return TextUtils.isEmpty(svgData);
    }

    /**
     * 应用主题
     */
    public static void applySkin(@NonNull View view) {
        if (PatchProxy.proxyVoid1Para(view, null, SkinHelper.class, 42396)) {
            return;
        }
        // The current skin is read before the manager check, but nothing is applied when there is
        // no default SkinManager.
        SkinCurrent skinCurrent = SkinManager.getSkinCurrent(view);
        if (SkinManager.getDefaultInstance() == null) {
            return;
        }
        // A view with no skin yet gets one built from the default manager's skin name and index,
        // stored in its tag; on this pass, night mode with a light theme and no svg data ends here
        // without reapplying.
        if (skinCurrent == null) {
            skinCurrent = new SkinCurrent(SkinManager.getDefaultInstance().getSkinName(), SkinManager.getDefaultInstance().getSkinTheme().getSkin_index());
            view.setTag(R.id.xhs_theme_skin_current, skinCurrent);
            if (SkinConfig.isNightMode() && shouldSkipLightTheme(view)) {
                return;
            }
        }
        // Reapplies using the index held in the view's SkinCurrent, not the manager's current
        // index.
        SkinManager.getDefaultInstance().reapplyTheme(view, skinCurrent.skinIndex);
    }

    /**
     * 构建 svg builder
     */
    public static void applySvgBuilder(@NonNull View view, SkinValueBuilder builder) {
        if (PatchProxy.proxyVoid2Para(view, builder, null, SkinHelper.class, 42390)) {
            return;
        }
        // The svg data tag is set before applySkin runs, so shouldSkipLightTheme sees non-empty
        // data and the first apply is not skipped in night mode; builder must be non-null.
        view.setTag(R.id.xhs_theme_skin_svg_data, builder.getStyleText());
        applySkinValue(view, builder.buildAttrString());
    }

    /**
     * 设置属性
     */
    public static void applySkinValue(@NonNull View view, String attr) {
        if (PatchProxy.proxyVoid2Para(view, attr, null, SkinHelper.class, 42392)) {
            return;
        }
        // The value string is stored as a tag first so that it is in place when applySkin
        // reapplies the theme.
        view.setTag(R.id.xhs_theme_skin_value, attr);
        SkinHelper.applySkin(view);
    }

    public static void fillAttrIds() {
        if (PatchProxy.proxyVoid0Para(null, SkinHelper.class, 42427)) {
            return;
        }
        try {
            if (attrNames.size() == 0 || attrNames.keySet().size() == 0) {
                return;
            }
            // Copies keys in the map's index order; keyAt(i) for i from 0 to size-1 visits each
            // entry once.
            cachedAttrIds = new int[attrNames.size()];
            for (int i = 0; i < attrNames.size(); i++) {
                cachedAttrIds[i] = attrNames.keyAt(i);
            }
        } catch (Exception e) {
        }
    }

    public static ArrayMap<Integer, String> getAttrNames() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, SkinHelper.class, 42428);
        if (proxy.isSupported) {
            return (ArrayMap<Integer, String>) proxy.result;
        }
        // Returns the live registry itself, so a caller's changes alter what getAttrIds and
        // isRegisteredAttrName see.
        return attrNames;
    }

    public static boolean isSkinDisabled(String name, String value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(name, value, null, SkinHelper.class, 42421);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Both must match exactly: "True" or a reference such as "@bool/x" gives false, and null
        // arguments give false because equals is called on the literals.
        return "xhs_theme_disable".equals(name) && "true".equals(value);
    }


    public static boolean isFontDisabled(String name, String value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(name, value, null, SkinHelper.class, 42422);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Same exact match as isSkinDisabled, for the font flag name.
        return "xhs_theme_font_disable".equals(name) && "true".equals(value);
    }

    public static boolean shouldSkipLightTheme(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(view, null, SkinHelper.class, 42397);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // True only when the view's theme is light and the view carries no svg data.
        return isLightTheme(view) && isSvgDataEmpty(view);
    }

    public static boolean isSkinAttrName(String attrName) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(attrName, null, SkinHelper.class, 42423);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return skinAttrNames.contains(attrName);
    }


    public static boolean isRegisteredAttrName(String attrName) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(attrName, null, SkinHelper.class, 42425);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Checks the registry's names rather than its ids, so any id registered under this name
        // counts.
        return attrNames.containsValue(attrName);
    }

    public static boolean isSvgAttrName(String attrName) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(attrName, null, SkinHelper.class, 42424);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return svgAttrNames.contains(attrName);
    }

    public static boolean isLightTheme(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(view, null, SkinHelper.class, 42400);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Uses the manager for the view's own context, not the default instance that applySkin
        // uses.
        return SkinManager.getInstance(view.getContext()).getSkinTheme().getSkin_index() == SkinThemeIndex.SKIN_THEME_LIGHT.getSkin_index();
    }

    public static void logUnsupported(View view, String attribute) {
        if (PatchProxy.proxyVoid2Para(view, attribute, null, SkinHelper.class, 42416)) {
            return;
        }
        // Example: an ImageView and "textColor" log "ImageView does't support textColor" under the
        // tag XYSkinManager, which the default delegate turns into XYThemeLog--XYSkinManager.
        XYThemeLog.warn("XYSkinManager", view.getClass().getSimpleName() + " does't support " + attribute);
    }
}
