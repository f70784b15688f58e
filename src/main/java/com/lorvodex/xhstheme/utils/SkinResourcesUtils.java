/*
 * Resolves colors, color state lists, drawables and strings for the current skin. A skin lookup
 * takes the resource's entry name, appends "_" plus the skin suffix when one is set, and looks
 * that name up through SkinManager's Resources (or the caller's Context for the WithSuffix
 * variants), falling back to the app's own resource when no skinned variant applies.
 * Theme-attribute helpers share one static TypedValue, status-bar helpers set window flags plus
 * vendor dark-icon switches by reflection, and vector helpers recolor named paths found by
 * XYThemeVectorChildFinder using the skin color lookups. Every method first offers its arguments
 * to PatchProxy and, when that reports the call as supported, returns its result instead of
 * running the body.
 */
package com.lorvodex.xhstheme.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;
import com.lorvodex.xhstheme.SkinConfig;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.helper.XYThemeLog;
import com.lorvodex.xhstheme.skin.svg.XYThemeVectorChildFinder;
import com.lorvodex.xhstheme.skin.svg.XYThemeVectorDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks up colors, drawables and strings in the active skin, falling back to the app's own resources.
 */
public class SkinResourcesUtils {
    private static final String TAG = "SkinResourcesUtils";
    /**
     * Shared scratch value for every theme-attribute lookup here; it is created lazily on first
     * use and overwritten by each resolveAttribute call, so callers read its fields right after
     * resolving.
     */
    public static TypedValue sCachedTypedValue;
    /**
     * Density of the system Resources, which lets dpToPx convert without a Context.
     */
    public static final DisplayMetrics sSystemDisplayMetrics = Resources.getSystem().getDisplayMetrics();

    /**
     * Fills the vector path named "path1" with the skinned color of colorRes; the alpha argument
     * is 0, so the path's fill alpha is left untouched.
     */
    public static void setVectorPath1Color(ImageView iv, int vectorRes, int colorRes) {
        if (PatchProxy.proxyVoid3Para(iv, new Integer(vectorRes), new Integer(colorRes), null, SkinResourcesUtils.class, 43072)) {
            return;
        }
        setVectorPathColor(iv, vectorRes, colorRes, "path1", 0);
    }

    /**
     * Returns 0 when the attribute does not resolve in the theme; resolveAttribute is told to
     * follow references, so the final value is the one read as a float.
     */
    public static float getThemeFloat(Resources.Theme theme, int attr) {
        PatchProxyResult result = PatchProxy.proxy2Para(theme, new Integer(attr), null, SkinResourcesUtils.class, 43107);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        if (sCachedTypedValue == null) {
            sCachedTypedValue = new TypedValue();
        }
        if (!theme.resolveAttribute(attr, sCachedTypedValue, true)) {
            return 0.0f;
        }
        return sCachedTypedValue.getFloat();
    }

    /**
     * Turns dark status-bar icons off: the vendor switch on two device makers' builds, then a
     * system UI flag value without the light-status-bar bit, so the icons draw light.
     */
    public static void clearStatusBarDarkIcons(Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, null, SkinResourcesUtils.class, 43102)) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Build.MANUFACTURER is matched exactly, so any other maker only gets the system UI flag
        // below.
        String manufacturer = Build.MANUFACTURER;
        if ("Xiaomi".equals(manufacturer)) {
            setMiuiStatusBarDarkMode(activity, false);
        } else if ("Meizu".equals(manufacturer)) {
            setMeizuStatusBarDarkMode(activity, false);
        }
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        activity.getWindow().getDecorView().setSystemUiVisibility(1024);
    }

    /**
     * Reads the skinned white through getSkinColor; before SkinConfig has an app context it
     * returns -1, which as an ARGB int is opaque white.
     */
    public static int getWhiteColor() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, SkinResourcesUtils.class, 43095);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (SkinConfig.getAppContext() == null) {
            return -1;
        }
        return getSkinColor(R.color.xhsTheme_colorWhite);
    }

    /**
     * Resolves a dimension attribute from the context's theme into whole pixels, returning 0 when
     * the attribute is absent.
     */
    public static int getThemeDimensionPixelSize(Context context, int attr) {
        PatchProxyResult result = PatchProxy.proxy2Para(context, new Integer(attr), null, SkinResourcesUtils.class, 43123);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (sCachedTypedValue == null) {
            sCachedTypedValue = new TypedValue();
        }
        if (!context.getTheme().resolveAttribute(attr, sCachedTypedValue, true)) {
            return 0;
        }
        // complexToDimensionPixelSize converts and rounds with the display metrics from
        // XYDisplayHelper, so the result follows that context's density.
        return TypedValue.complexToDimensionPixelSize(sCachedTypedValue.data, XYDisplayHelper.getDisplayMetrics(context));
    }

    /**
     * Returns the app color for resId, replaced by the skin's color of the same entry name (plus
     * "_" and the skin suffix when set) when a skin is loaded and it is not light. For example,
     * entry xhsTheme_colorGrayLevel1 with suffix "b" is looked up as xhsTheme_colorGrayLevel1_b in
     * the package given by resolveName.
     */
    public static int getSkinColor(int resId) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(resId), null, SkinResourcesUtils.class, 43064);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // -1 is what comes back if even the app color lookup throws, for instance when no app
        // context is set.
        int color = -1;
        try {
            color = ContextCompat.getColor(SkinConfig.getAppContext(), resId);
            // No skin manager, no skin Resources or a light skin means the app color is final.
            if (SkinManager.getDefaultInstance() == null || SkinManager.getDefaultInstance().getResources() == null || SkinConfig.isLightSkin()) {
                return color;
            }
            // The entry name is read from the skin Resources rather than the app's, so the lookup
            // depends on the skin resolving the same id.
            String entryName = SkinManager.getDefaultInstance().getResources().getResourceEntryName(resId);
            if (TextUtils.isEmpty(entryName)) {
                return color;
            }
            if (!TextUtils.isEmpty(SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix())) {
                entryName = entryName + "_" + SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix();
            }
            // getIdentifier returns 0 when the name is not in that package, which keeps the app
            // color.
            int resourceId = SkinManager.getDefaultInstance().getResources().getIdentifier(entryName, "color", SkinManager.getDefaultInstance().resolveName(entryName));
            if (resourceId == 0) {
                return color;
            }
            color = SkinManager.getDefaultInstance().getResources().getColor(resourceId);
        } catch (Exception e) {
            // keep the color found so far
        }
        return color;
    }

    /**
     * Same flow as getSkinColor but driven by the caller's Context and suffix: the light check
     * uses that context, and the renamed entry is looked up in the context's own Resources rather
     * than the skin's.
     */
    public static int getSkinColorWithSuffix(Context context, int resId, String suffix) {
        PatchProxyResult result = PatchProxy.proxy3Para(context, new Integer(resId), suffix, null, SkinResourcesUtils.class, 43112);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int color = -1;
        try {
            color = ContextCompat.getColor(context, resId);
            String entryName = context.getResources().getResourceEntryName(resId);
            if (TextUtils.isEmpty(entryName)) {
                return color;
            }
            // A light skin for this context keeps the app color even if a suffixed variant exists.
            if (SkinConfig.isLightSkinFor(context)) {
                return color;
            }
            if (!TextUtils.isEmpty(suffix)) {
                entryName = entryName + "_" + suffix;
            }
            int resourceId = context.getResources().getIdentifier(entryName, "color", SkinManager.getDefaultInstance().resolveName(entryName));
            if (resourceId == 0) {
                return color;
            }
            color = context.getResources().getColor(resourceId);
        } catch (Exception e) {
            // keep the color found so far
        }
        return color;
    }

    /**
     * Rewrites the name only when the skin suffix is set; there is no try/catch here, so a failing
     * lookup reaches the caller instead of falling back.
     */
    public static ColorStateList getSkinColorStateList(int resId) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(resId), null, SkinResourcesUtils.class, 43070);
        if (result.isSupported) {
            return (ColorStateList) result.result;
        }
        String entryName = SkinConfig.getAppContext().getResources().getResourceEntryName(resId);
        // An empty suffix or entry name returns the app's state list unchanged.
        if (TextUtils.isEmpty(SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix()) || TextUtils.isEmpty(entryName)) {
            return ContextCompat.getColorStateList(SkinConfig.getAppContext(), resId);
        }
        entryName = entryName + "_" + SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix();
        int resourceId = SkinManager.getDefaultInstance().getResources().getIdentifier(entryName, "color", SkinManager.getDefaultInstance().resolveName(entryName));
        if (resourceId == 0) {
            return ContextCompat.getColorStateList(SkinConfig.getAppContext(), resId);
        }
        return SkinManager.getDefaultInstance().getResources().getColorStateList(resourceId);
    }

    /**
     * Context-driven counterpart of getSkinColorStateList: it returns the app list for a light
     * skin, an empty entry name or a missing suffixed entry, and null only if the first lookup
     * throws.
     */
    public static ColorStateList getSkinColorStateListWithSuffix(Context context, int resId, String suffix) {
        PatchProxyResult result = PatchProxy.proxy3Para(context, new Integer(resId), suffix, null, SkinResourcesUtils.class, 43116);
        if (result.isSupported) {
            return (ColorStateList) result.result;
        }
        ColorStateList colorStateList = null;
        try {
            colorStateList = ContextCompat.getColorStateList(context, resId);
            String entryName = context.getResources().getResourceEntryName(resId);
            if (TextUtils.isEmpty(entryName)) {
                return colorStateList;
            }
            if (SkinConfig.isLightSkinFor(context)) {
                return colorStateList;
            }
            if (!TextUtils.isEmpty(suffix)) {
                entryName = entryName + "_" + suffix;
            }
            int resourceId = context.getResources().getIdentifier(entryName, "color", SkinManager.getDefaultInstance().resolveName(entryName));
            if (resourceId == 0) {
                return colorStateList;
            }
            colorStateList = context.getResources().getColorStateList(resourceId);
        } catch (Exception e) {
            // keep the color state list found so far
        }
        return colorStateList;
    }

    /**
     * Returns the app drawable, replaced by a skin drawable named after the entry (with "_" and
     * the skin suffix when set) when a skin with Resources is loaded and the app context is not
     * light.
     */
    public static Drawable getSkinDrawable(int resId) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(resId), null, SkinResourcesUtils.class, 43065);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        Drawable drawable = ContextCompat.getDrawable(SkinConfig.getAppContext(), resId);
        try {
            if (SkinManager.getDefaultInstance() != null && SkinManager.getDefaultInstance().getResources() != null) {
                if (SkinConfig.isLightSkinFor(SkinConfig.getAppContext())) {
                    return drawable;
                }
                String entryName = SkinConfig.getAppContext().getResources().getResourceEntryName(resId);
                if (TextUtils.isEmpty(entryName)) {
                    return drawable;
                }
                if (!TextUtils.isEmpty(SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix())) {
                    entryName = entryName + "_" + SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix();
                }
                // The skin name is tried as a drawable, then a mipmap, then a color, whose
                // resource getDrawable turns into a drawable.
                int resourceId = SkinManager.getDefaultInstance().getResources().getIdentifier(entryName, "drawable", SkinManager.getDefaultInstance().resolveName(entryName));
                if (resourceId == 0) {
                    resourceId = SkinManager.getDefaultInstance().getResources().getIdentifier(entryName, "mipmap", SkinManager.getDefaultInstance().resolveName(entryName));
                }
                int id = resourceId;
                if (resourceId == 0) {
                    id = SkinManager.getDefaultInstance().getResources().getIdentifier(entryName, "color", SkinManager.getDefaultInstance().resolveName(entryName));
                }
                // If all three lookups gave 0, getDrawable(0) throws and the catch falls back to
                // the app drawable.
                return SkinManager.getDefaultInstance().getResources().getDrawable(id, null);
            }
        } catch (Exception e) {
            // keep the default drawable
        }
        return drawable;
    }

    /**
     * Builds a fresh VectorDrawableCompat from resId and tints it with the skinned gray level-1
     * color using SRC_IN, so every drawn pixel takes that color while keeping its own alpha.
     */
    public static Drawable getGrayTintedVectorDrawable(@DrawableRes int resId) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(resId), null, SkinResourcesUtils.class, 43067);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // Loaded first as the fallback returned when the vector can't be built, for example when
        // create gives null for a non-vector resource and setColorFilter then throws.
        Drawable drawable = ContextCompat.getDrawable(SkinConfig.getAppContext(), resId);
        try {
            Drawable wrappedDrawable = VectorDrawableCompat.create(SkinConfig.getAppContext().getResources(), resId, SkinConfig.getAppContext().getTheme());
            wrappedDrawable.setColorFilter(getSkinColor(R.color.xhsTheme_colorGrayLevel1), PorterDuff.Mode.SRC_IN);
            return wrappedDrawable;
        } catch (Exception e) {
            return drawable;
        }
    }

    /**
     * Tints the vector with resId1 when the skin suffix is empty and with resId11 otherwise; both
     * are read as app colors, without the skin lookup.
     */
    public static Drawable getSuffixTintedVectorDrawable(int resId, int resId1, int resId11) {
        PatchProxyResult result = PatchProxy.proxy3Para(new Integer(resId), new Integer(resId1), new Integer(resId11), null, SkinResourcesUtils.class, 43069);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        Drawable drawable = ContextCompat.getDrawable(SkinConfig.getAppContext(), resId);
        try {
            Drawable wrappedDrawable = VectorDrawableCompat.create(SkinConfig.getAppContext().getResources(), resId, SkinConfig.getAppContext().getTheme());
            wrappedDrawable.setColorFilter(TextUtils.isEmpty(SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix()) ? ContextCompat.getColor(SkinConfig.getAppContext(), resId1) : ContextCompat.getColor(SkinConfig.getAppContext(), resId11), PorterDuff.Mode.SRC_IN);
            return wrappedDrawable;
        } catch (Exception e) {
            return drawable;
        }
    }

    /**
     * Context-driven drawable lookup: the suffixed name is searched in the context's own Resources
     * as a drawable, a mipmap, then a color, and a total miss makes getDrawable(0) throw so the
     * app drawable is returned.
     */
    public static Drawable getSkinDrawableWithSuffix(Context context, int resId, String suffix) {
        PatchProxyResult result = PatchProxy.proxy3Para(context, new Integer(resId), suffix, null, SkinResourcesUtils.class, 43120);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        try {
            String entryName = context.getResources().getResourceEntryName(resId);
            if (TextUtils.isEmpty(entryName)) {
                return drawable;
            }
            if (SkinConfig.isLightSkinFor(context)) {
                return drawable;
            }
            if (!TextUtils.isEmpty(suffix)) {
                entryName = entryName + "_" + suffix;
            }
            int resourceId = context.getResources().getIdentifier(entryName, "drawable", SkinManager.getDefaultInstance().resolveName(entryName));
            if (resourceId == 0) {
                resourceId = context.getResources().getIdentifier(entryName, "mipmap", SkinManager.getDefaultInstance().resolveName(entryName));
            }
            int id = resourceId;
            if (resourceId == 0) {
                id = context.getResources().getIdentifier(entryName, "color", SkinManager.getDefaultInstance().resolveName(entryName));
            }
            return context.getResources().getDrawable(id, null);
        } catch (Exception e) {
            // keep the default drawable
        }
        return drawable;
    }

    /**
     * AppCompat-loaded variant that searches the skin only for a drawable-type match and loads
     * that match through the app context; any Throwable is logged and yields null rather than the
     * app drawable.
     */
    @Nullable
    public static Drawable getSkinAppCompatDrawable(int resId) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(resId), null, SkinResourcesUtils.class, 43066);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        try {
            Drawable drawable = AppCompatResources.getDrawable(SkinConfig.getAppContext(), resId);
            // A null app drawable is logged and returned as null before any skin lookup.
            if (drawable == null) {
                XYThemeLog.debug(TAG, "drawable is null id=" + resId);
                return null;
            }
            if (SkinManager.getDefaultInstance() != null && SkinManager.getDefaultInstance().getResources() != null) {
                if (SkinConfig.isLightSkinFor(SkinConfig.getAppContext())) {
                    return drawable;
                }
                String entryName = SkinConfig.getAppContext().getResources().getResourceEntryName(resId);
                if (TextUtils.isEmpty(entryName)) {
                    return drawable;
                }
                if (!TextUtils.isEmpty(SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix())) {
                    entryName = entryName + "_" + SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix();
                }
                int skinResId = SkinManager.getDefaultInstance().getResources().getIdentifier(entryName, "drawable", SkinManager.getDefaultInstance().resolveName(entryName));
                if (skinResId != 0) {
                    return AppCompatResources.getDrawable(SkinConfig.getAppContext(), skinResId);
                }
                return drawable;
            }
            return drawable;
        } catch (Throwable th) {
            XYThemeLog.debug(TAG, "throwable resId=" + resId + "th=" + th);
            return null;
        }
    }

    /**
     * Resolves a theme attribute to a drawable: inline colors become a ColorDrawable, attribute
     * references are followed recursively, and resource references load through XYDrawableHelper;
     * anything else returns null.
     */
    @Nullable
    public static Drawable resolveDrawable(Context context, Resources.Theme theme, int attr) {
        PatchProxyResult result = PatchProxy.proxy3Para(context, theme, new Integer(attr), null, SkinResourcesUtils.class, 43119);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // 0 is not a valid attribute, and this check also ends a reference chain whose data is 0.
        if (attr == 0) {
            return null;
        }
        if (sCachedTypedValue == null) {
            sCachedTypedValue = new TypedValue();
        }
        if (!theme.resolveAttribute(attr, sCachedTypedValue, true)) {
            return null;
        }
        // The type is read before any recursion because the next resolveAttribute call overwrites
        // the shared TypedValue.
        int type = sCachedTypedValue.type;
        // TYPE_FIRST_COLOR_INT .. TYPE_LAST_COLOR_INT
        if (type >= 28 && type <= 31) {
            return new ColorDrawable(sCachedTypedValue.data);
        }
        // TYPE_ATTRIBUTE: follow the reference
        if (type == 2) {
            return resolveDrawable(context, theme, sCachedTypedValue.data);
        }
        int resourceId = sCachedTypedValue.resourceId;
        if (resourceId != 0) {
            return XYDrawableHelper.loadDrawable(context, resourceId);
        }
        return null;
    }

    /**
     * Same resolution as resolveDrawable, producing a single-color ColorStateList for inline
     * colors and loading referenced resources through ContextCompat.
     */
    @Nullable
    public static ColorStateList resolveColorStateList(Context context, Resources.Theme theme, int attr) {
        PatchProxyResult result = PatchProxy.proxy3Para(context, theme, new Integer(attr), null, SkinResourcesUtils.class, 43114);
        if (result.isSupported) {
            return (ColorStateList) result.result;
        }
        if (attr == 0) {
            return null;
        }
        if (sCachedTypedValue == null) {
            sCachedTypedValue = new TypedValue();
        }
        if (!theme.resolveAttribute(attr, sCachedTypedValue, true)) {
            return null;
        }
        int type = sCachedTypedValue.type;
        // TYPE_FIRST_COLOR_INT .. TYPE_LAST_COLOR_INT
        if (type >= 28 && type <= 31) {
            return ColorStateList.valueOf(sCachedTypedValue.data);
        }
        // TYPE_ATTRIBUTE: follow the reference
        if (type == 2) {
            return resolveColorStateList(context, theme, sCachedTypedValue.data);
        }
        int resourceId = sCachedTypedValue.resourceId;
        if (resourceId == 0) {
            return null;
        }
        return ContextCompat.getColorStateList(context, resourceId);
    }

    /**
     * Returns the app string, or the skin string named by the entry plus "_" and the suffix when a
     * non-light skin with Resources is loaded; the result stays "" only if the first lookup
     * throws.
     */
    public static String getSkinString(int resId) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(resId), null, SkinResourcesUtils.class, 43063);
        if (result.isSupported) {
            return (String) result.result;
        }
        String string = "";
        try {
            string = SkinConfig.getAppContext().getResources().getString(resId);
            // A missing skin Resources ends here with the app string; a missing skin manager makes
            // this call throw, and the catch keeps the app string as well.
            if (SkinManager.getDefaultInstance().getResources() == null) {
                return string;
            }
            if (SkinConfig.isLightSkin()) {
                return string;
            }
            String entryName = SkinManager.getDefaultInstance().getResources().getResourceEntryName(resId);
            if (TextUtils.isEmpty(entryName)) {
                return string;
            }
            if (!TextUtils.isEmpty(SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix())) {
                entryName = entryName + "_" + SkinManager.getDefaultInstance().getSkinTheme().getSkin_suffix();
            }
            int resourceId = SkinManager.getDefaultInstance().getResources().getIdentifier(entryName, "string", SkinManager.getDefaultInstance().resolveName(entryName));
            if (resourceId == 0) {
                return string;
            }
            string = SkinManager.getDefaultInstance().getResources().getString(resourceId);
        } catch (Exception e) {
            // keep the string found so far
        }
        return string;
    }

    /**
     * The draw-system-bar-backgrounds flag has to be set for setStatusBarColor to take effect.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (PatchProxy.proxyVoid2Para(activity, new Integer(color), null, SkinResourcesUtils.class, 43097)) {
            return;
        }
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(color);
    }

    /**
     * Mirror of clearStatusBarDarkIcons: it turns the vendor dark-mode switch on, then sets the
     * light-status-bar flag so the icons draw dark on a light bar.
     */
    public static void setStatusBarDarkIcons(Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, null, SkinResourcesUtils.class, 43101)) {
            return;
        }
        if (activity == null) {
            return;
        }
        String manufacturer = Build.MANUFACTURER;
        if ("Xiaomi".equals(manufacturer)) {
            setMiuiStatusBarDarkMode(activity, true);
        } else if ("Meizu".equals(manufacturer)) {
            setMeizuStatusBarDarkMode(activity, true);
        }
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.getWindow().getDecorView().setSystemUiVisibility(9216);
    }

    /**
     * Reads a dark-mode flag constant from a vendor LayoutParams class by reflection and calls the
     * window's setExtraFlags with that flag as the mask, passing the flag to set it or 0 to clear
     * it. Where the class does not exist the lookup throws and only a stack trace is printed.
     */
    @SuppressLint("PrivateApi")
    public static void setMiuiStatusBarDarkMode(@NonNull Activity activity, boolean darkMode) {
        if (PatchProxy.proxyVoid2Para(activity, new Boolean(darkMode), null, SkinResourcesUtils.class, 43103)) {
            return;
        }
        Class clazz = activity.getWindow().getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            method.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles a vendor dark-icon bit in a hidden field of the window's LayoutParams by reflection,
     * then writes the attributes back; if a field is missing, a stack trace is printed and the
     * window is left unchanged.
     */
    public static void setMeizuStatusBarDarkMode(@NonNull Activity activity, boolean darkMode) {
        if (PatchProxy.proxyVoid2Para(activity, new Boolean(darkMode), null, SkinResourcesUtils.class, 43104)) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // OR sets the bit and AND with its complement clears it, leaving the other flag bits
            // as they were; setAttributes below is needed for the window to apply the changed lp.
            meizuFlags.setInt(lp, darkMode ? value | bit : value & (~bit));
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors one named path of the vector pathAttr shown in iv: the fill gets the skinned color
     * of value, and value2 sets the fill alpha only when it is non-zero. A color id of 0 or a
     * vector id of -1 does nothing.
     */
    public static void setVectorPathColor(ImageView iv, int pathAttr, int value, String pathIndex, int value2) {
        if (PatchProxy.proxyVoid5Para(iv, new Integer(pathAttr), new Integer(value), pathIndex, new Integer(value2), null, SkinResourcesUtils.class, 43087)) {
            return;
        }
        if (value == 0 || pathAttr == -1) {
            return;
        }
        XYThemeVectorDrawable.VFullPath flowerLogoLeafPath = new XYThemeVectorChildFinder(SkinConfig.getAppContext(), pathAttr, iv).findPathByName(pathIndex);
        if (flowerLogoLeafPath != null) {
            flowerLogoLeafPath.setFillColor(getSkinColor(value));
        }
        if (!(flowerLogoLeafPath == null || value2 == 0)) {
            flowerLogoLeafPath.setFillAlpha(value2);
        }
    }

    /**
     * Walks paths named path1, path2 and onward in the view's vector, applying fill color, stroke
     * color and stroke width to each; -1 in colorRes, strokeColorRes or strokeWidth skips that
     * property.
     */
    public static void setViewVectorPathColors(View v, int vectorRes, int colorRes, int colorSuffixRes, int strokeColorRes, int strokeColorSuffixRes, int strokeWidth, String suffix) {
        if (PatchProxy.proxyVoid(new Object[]{v, new Integer(vectorRes), new Integer(colorRes), new Integer(colorSuffixRes), new Integer(strokeColorRes), new Integer(strokeColorSuffixRes), new Integer(strokeWidth), suffix}, null, SkinResourcesUtils.class, 43129)) {
            return;
        }
        if (vectorRes == -1) {
            return;
        }
        try {
            XYThemeVectorChildFinder finder = new XYThemeVectorChildFinder(v.getContext(), vectorRes, v);
            // paths are named path1 .. path9; stop at the first missing one
            for (int i = 1; i < 10; i++) {
                XYThemeVectorDrawable.VFullPath flowerLogoStrokePath = finder.findPathByName("path" + i);
                if (!(flowerLogoStrokePath == null || colorRes == -1)) {
                    // A non-empty suffix together with a suffix color id picks colorSuffixRes,
                    // otherwise colorRes; either way the lookup goes through
                    // getSkinColorWithSuffix with that suffix, so with suffix "b" the entry name
                    // plus "_b" is tried.
                    flowerLogoStrokePath.setFillColor(!TextUtils.isEmpty(suffix) && colorSuffixRes != -1 ? getSkinColorWithSuffix(v.getContext(), colorSuffixRes, suffix) : getSkinColorWithSuffix(v.getContext(), colorRes, suffix));
                }
                if (!(flowerLogoStrokePath == null || strokeColorRes == -1)) {
                    flowerLogoStrokePath.setStrokeColor(!TextUtils.isEmpty(suffix) && strokeColorSuffixRes != -1 ? getSkinColorWithSuffix(v.getContext(), strokeColorSuffixRes, suffix) : getSkinColorWithSuffix(v.getContext(), strokeColorRes, suffix));
                }
                if (!(flowerLogoStrokePath == null || strokeWidth == -1)) {
                    flowerLogoStrokePath.setStrokeWidth(strokeWidth);
                }
                // The first missing path ends the walk, so with path1 to path3 present it stops at
                // i = 4; an exception also stops it, leaving paths already colored as they are.
                if (flowerLogoStrokePath == null) {
                    return;
                }
            }
        } catch (Exception e) {
            // leave the vector unchanged
        }
    }

    /**
     * ImageView twin of setViewVectorPathColors, with the same path walk, suffix choice and -1
     * skip rules.
     */
    public static void setImageVectorPathColors(ImageView v, int vectorRes, int colorRes, int colorSuffixRes, int strokeColorRes, int strokeColorSuffixRes, int strokeWidth, String suffix) {
        if (PatchProxy.proxyVoid(new Object[]{v, new Integer(vectorRes), new Integer(colorRes), new Integer(colorSuffixRes), new Integer(strokeColorRes), new Integer(strokeColorSuffixRes), new Integer(strokeWidth), suffix}, null, SkinResourcesUtils.class, 43135)) {
            return;
        }
        if (vectorRes == -1) {
            return;
        }
        try {
            XYThemeVectorChildFinder finder = new XYThemeVectorChildFinder(v.getContext(), vectorRes, v);
            // paths are named path1 .. path9; stop at the first missing one
            for (int i = 1; i < 10; i++) {
                XYThemeVectorDrawable.VFullPath flowerLogoStrokePath = finder.findPathByName("path" + i);
                if (!(flowerLogoStrokePath == null || colorRes == -1)) {
                    flowerLogoStrokePath.setFillColor(!TextUtils.isEmpty(suffix) && colorSuffixRes != -1 ? getSkinColorWithSuffix(v.getContext(), colorSuffixRes, suffix) : getSkinColorWithSuffix(v.getContext(), colorRes, suffix));
                }
                if (!(flowerLogoStrokePath == null || strokeColorRes == -1)) {
                    flowerLogoStrokePath.setStrokeColor(!TextUtils.isEmpty(suffix) && strokeColorSuffixRes != -1 ? getSkinColorWithSuffix(v.getContext(), strokeColorSuffixRes, suffix) : getSkinColorWithSuffix(v.getContext(), strokeColorRes, suffix));
                }
                if (!(flowerLogoStrokePath == null || strokeWidth == -1)) {
                    flowerLogoStrokePath.setStrokeWidth(strokeWidth);
                }
                if (flowerLogoStrokePath == null) {
                    return;
                }
            }
        } catch (Exception e) {
            // leave the vector unchanged
        }
    }

    /**
     * Converts dp to pixels with the system density (1 if none), rounding half up for positive
     * values: density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, which truncates to 28.
     */
    public static int dpToPx(float dp) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Float(dp), null, SkinResourcesUtils.class, 43105);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return (int) (((sSystemDisplayMetrics != null ? sSystemDisplayMetrics.density : 1.0f) * dp) + 0.5f);
    }
}
