/*
 * Keeps the theme library's settings in process-wide static fields that other code reads through
 * the is/get accessors. initConfig copies a SkinConfigBuilder's values into these fields and then
 * registers its custom skin handlers, so until it runs the getters return the defaults set here.
 * Most accessors first ask PatchProxy and return its result when it reports support, falling back
 * to the static field otherwise. saveSkinIndex stores the chosen skin index under one key in
 * SkinPreferencesUtils and, when persistSkinIndex is on, in XhsKV as well.
 */
package com.lorvodex.xhstheme;

import android.app.Activity;
import android.content.Context;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.xhsstorage.XhsKV;
import com.lorvodex.xhstheme.skin.base.ISkinInitListener;
import com.lorvodex.xhstheme.skin.base.SkinCustom;
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.skin.helper.XYThemeLog;
import com.lorvodex.xhstheme.utils.SkinPreferencesUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 皮肤配置
 *
 */
public class SkinConfig
{
    /**
     * initConfig overwrites each of these flags, so these starting values hold only until it runs;
     * useDefaultSkin is the one that starts true.
     */
    public static boolean skinEnabled = false;
    public static boolean canChangeFont = false;
    public static boolean allowSkinCache = false;
    public static boolean forceLightMode = false;
    public static boolean useDefaultSkin = true;
    public static boolean customSkinEnabled = false;
    public static boolean nightMode = false;
    public static boolean persistSkinIndex = false;
    /**
     * When on, SkinInflaterFactory builds views on the main thread through their constructors
     * first; nothing turns it on yet.
     */
    public static boolean fastViewCreateEnabled = false;

    public static final Set<String> skinWhitelist = new HashSet<>(
            Arrays.asList("note_detail_r10")
    );

    public static boolean reportErrors = false;

    /**
     * Report handler.
     */
    public static ReportHandler reportHandler = null;
    public static Context appContext = null;
    public static List<Class<? extends Activity>> activityClasses = null;
    /**
     * Starts as an empty anonymous listener so the field is non-null before initConfig, which then
     * replaces it with the builder's listener.
     */
    public static ISkinInitListener skinInitListener =
            new ISkinInitListener()
            {
            };

    public static void setCanChangeFont(boolean canChangeFont)
    {
        // The flag is boxed for the PatchProxy call; a true return means the patch handled the
        // change and the field is left unchanged.
        if (PatchProxy.proxyVoid1Para(new Boolean(canChangeFont), null, SkinConfig.class, 41675)) {
            return;
        }
        // Every call is logged at error level with a new RuntimeException carrying the same
        // message, before the new value takes effect.
        XYThemeLog.error("SkinConfig", new RuntimeException("setCanChangeFont : " + canChangeFont), "setCanChangeFont : " + canChangeFont);
        SkinConfig.canChangeFont = canChangeFont;
    }

    public static Context getAppContext()
    {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41677);
        // Without a patch, returns whatever initConfig stored: the application context when the
        // builder's setAppContext was used, or null before initConfig.
        return proxy0Para.isSupported ? (Context) proxy0Para.result : appContext;
    }

    public static ReportHandler getReportHandler()
    {
        return reportHandler;
    }

    public static List<Class<? extends Activity>> getActivityClasses()
    {
        return activityClasses;
    }

    public static boolean isCanChangeFont()
    {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41676);
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : canChangeFont;
    }

    public static final Set<String> privateAttrs = new HashSet<>(
            Arrays.asList("private", "attr", "^attr-private"));

    public static boolean isPrivateAttr(String attrName)
    {
        PatchProxyResult proxy1Para = PatchProxy.proxy1Para(attrName, null, SkinConfig.class, 41687);
        if (proxy1Para.isSupported) {
            return ((Boolean) proxy1Para.result).booleanValue();
        }
        try {
            // Matching is exact set membership, so "^attr-private" matches only that literal text;
            // any exception from the lookup makes the name count as private.
            return privateAttrs.contains(attrName);
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Receives throwables to report; the instance kept in reportHandler comes from the builder
     * through initConfig.
     */
    public interface ReportHandler
    {
        void reportError(Throwable e);
    }

    public static boolean isSkinEnabled() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41674);
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : skinEnabled;
    }

    public static boolean isAllowSkinCache() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41678);
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : allowSkinCache;
    }

    public static boolean isForceLightMode() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41679);
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : forceLightMode;
    }

    /**
     * 保存当前的皮肤
     * @param context
     */
    public static void saveSkinIndex(Context context, int index)
    {
        if (PatchProxy.proxyVoid2Para(context, new Integer(index), null, SkinConfig.class, 41667)) {
            return;
        }
        // The XhsKV copy is written only when persistSkinIndex is on, while SkinPreferencesUtils
        // always receives the index under the same key "app_skin_index_v1".
        if (persistSkinIndex) {
            XhsKV.getDefaultKV().putInt("app_skin_index_v1", index);
        }
        SkinPreferencesUtils.putInt(context, "app_skin_index_v1", index);
    }

    public static boolean isFastViewCreateEnabled() {
        return fastViewCreateEnabled;
    }

    public static boolean isNightMode() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41684);
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : nightMode;
    }

    public static boolean isReportErrors() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41682);
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : reportErrors;
    }

    public static boolean isCustomSkinEnabled() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41683);
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : customSkinEnabled;
    }

    public static void initConfig(SkinConfigBuilder builder)
    {
        if (!PatchProxy.proxyVoid1Para(builder, null, SkinConfig.class, 41650)) {
            // Copies each builder flag and reference in turn; the skin customs are not stored but
            // passed to applySkinCustoms at the end.
            skinEnabled = SkinConfigBuilder.getSkinEnabled(builder);
            canChangeFont = SkinConfigBuilder.getCanChangeFont(builder);
            allowSkinCache = SkinConfigBuilder.getAllowSkinCache(builder);
            forceLightMode = SkinConfigBuilder.getForceLightMode(builder);
            useDefaultSkin = SkinConfigBuilder.getUseDefaultSkin(builder);
            SkinConfig.skinInitListener = SkinConfigBuilder.getSkinInitListener(builder);
            appContext = SkinConfigBuilder.getAppContext(builder);
            reportHandler = SkinConfigBuilder.getReportHandler(builder);
            activityClasses = SkinConfigBuilder.getActivityClasses(builder);
            reportErrors = SkinConfigBuilder.getReportErrors(builder);
            customSkinEnabled = SkinConfigBuilder.getCustomSkinEnabled(builder);
            nightMode = SkinConfigBuilder.getNightMode(builder);
            persistSkinIndex = SkinConfigBuilder.getPersistSkinIndex(builder);
            // Runs after every field is assigned, so the logged font setting reflects the
            // builder's value.
            XYThemeLog.error("SkinConfig", new RuntimeException("initConfig isCanChangeFont : " + canChangeFont), "initConfig isCanChangeFont : " + canChangeFont);
            applySkinCustoms(SkinConfigBuilder.getSkinCustoms(builder));
        }
    }

    public static void applySkinCustoms(List<SkinCustom> skinCustoms)
    {
        if (!PatchProxy.proxyVoid1Para(skinCustoms, null, SkinConfig.class, 41653)) {
            // A null or empty list, or no default SkinManager, skips registration entirely.
            if (skinCustoms != null && skinCustoms.size() > 0 && SkinManager.getDefaultInstance() != null) {
                for (SkinCustom skinCustom : skinCustoms) {
                    // The handler is registered under the custom's name and that same name is
                    // mapped to its attribute in SkinHelper, so both lookups share one key.
                    SkinManager.getDefaultInstance().registerHandler(skinCustom.getName(), skinCustom.getHandler());
                    SkinHelper.putAttrName(skinCustom.getName(), skinCustom.getAttr());
                }
            }
        }
    }

    public static boolean isLightSkin() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(null, SkinConfig.class, 41673);
        // With no default SkinManager the skin counts as light; otherwise only SKIN_THEME_LIGHT
        // counts as light.
        return proxy0Para.isSupported ? ((Boolean) proxy0Para.result).booleanValue() : SkinManager.getDefaultInstance() == null || SkinManager.getDefaultInstance().getSkinTheme() == SkinThemeIndex.SKIN_THEME_LIGHT;
    }

    public static boolean isLightSkinFor(Context context) {
        PatchProxyResult proxy1Para = PatchProxy.proxy1Para(context, null, SkinConfig.class, 41672);
        // Looks up the manager for the given context through getInstance instead of using the
        // default instance.
        return proxy1Para.isSupported ? ((Boolean) proxy1Para.result).booleanValue() : SkinManager.getInstance(context).getSkinTheme() == SkinThemeIndex.SKIN_THEME_LIGHT;
    }

    /**
     * Collects settings for initConfig; its static readers take the builder as an argument, and
     * its setters return the same builder so calls can be chained.
     */
    public static class SkinConfigBuilder
    {
        public boolean skinEnabled  = false;
        public boolean canChangeFont = false;
        public boolean allowSkinCache = false;
        public boolean forceLightMode  = false;
        /**
         * The only builder flag that starts true, matching the SkinConfig default.
         */
        public boolean useDefaultSkin = true;
        public boolean persistSkinIndex = false;

        public boolean customSkinEnabled = false;
        public boolean nightMode = false;
        public boolean reportErrors = false;

        public Context appContext = null;
        public List<SkinCustom> skinCustoms = null;

        public ISkinInitListener skinInitListener = new ISkinInitListener()
        {
        };

        public ReportHandler reportHandler = null;
        public List<Class<? extends Activity>> activityClasses = null;

        /**
         * These static readers are what initConfig calls; each returns the matching field
         * unchanged.
         */
        public static boolean getSkinEnabled(SkinConfigBuilder builder) {
            return builder.skinEnabled;
        }

        public static boolean getCanChangeFont(SkinConfigBuilder builder) {
            return builder.canChangeFont;
        }
        public static boolean getCustomSkinEnabled(SkinConfigBuilder builder) {
            return builder.customSkinEnabled;
        }
        public static boolean getNightMode(SkinConfigBuilder builder) {
            return builder.nightMode;
        }

        public static boolean getPersistSkinIndex(SkinConfigBuilder builder) { return builder.persistSkinIndex; }

        /**
         * Returns a raw List, which initConfig hands to applySkinCustoms as a List<SkinCustom>.
         */
        public static List getSkinCustoms(SkinConfigBuilder builder)
        {
            return builder.skinCustoms;
        }

        public static boolean getAllowSkinCache(SkinConfigBuilder builder) {
            return builder.allowSkinCache;
        }

        public static boolean getForceLightMode(SkinConfigBuilder builder) {
            return builder.forceLightMode;
        }

        public static boolean getUseDefaultSkin(SkinConfigBuilder builder) {
            return builder.useDefaultSkin;
        }

        public static ISkinInitListener getSkinInitListener(SkinConfigBuilder builder) {
            return builder.skinInitListener;
        }

        public static Context getAppContext(SkinConfigBuilder builder) {
            return builder.appContext;
        }

        public static ReportHandler getReportHandler(SkinConfigBuilder builder) {
            return builder.reportHandler;
        }

        public static List getActivityClasses(SkinConfigBuilder builder) {
            return builder.activityClasses;
        }

        public static boolean getReportErrors(SkinConfigBuilder builder) {
            return builder.reportErrors;
        }

        public SkinConfigBuilder returnSelf()
        {
            PatchProxyResult proxy0Para = PatchProxy.proxy0Para(this, SkinConfigBuilder.class, 41619);
            // Unless a patch supplies a different builder, this is the receiver itself.
            return proxy0Para.isSupported ? (SkinConfigBuilder) proxy0Para.result : this;
        }

        public SkinConfigBuilder setAppContext(Context context)
        {
            PatchProxyResult proxy1Para = PatchProxy.proxy1Para(context, this, SkinConfigBuilder.class, 41617);
            if (proxy1Para.isSupported) {
                return (SkinConfigBuilder) proxy1Para.result;
            }
            // A null context leaves any earlier value in place; otherwise the application context
            // is stored instead of the one passed in, so passing an Activity does not keep that
            // Activity.
            if (context != null) {
                this.appContext = context.getApplicationContext();
            }
            return this;
        }

        public SkinConfigBuilder setForceLightMode(boolean forceLightMode) {
            PatchProxyResult proxy1Para = PatchProxy.proxy1Para(new Boolean(forceLightMode), this, SkinConfigBuilder.class, 41610);
            if (proxy1Para.isSupported) {
                return (SkinConfigBuilder) proxy1Para.result;
            }
            // Returns the receiver so calls chain, e.g. new
            // SkinConfigBuilder().setAppContext(ctx).setForceLightMode(true).
            this.forceLightMode = forceLightMode;
            return this;
        }
    }
}
